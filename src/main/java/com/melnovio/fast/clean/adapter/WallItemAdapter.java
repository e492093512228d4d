/*
 * Adapts a list of string maps to rows that each show a title, a content line and a thumbnail
 * taken from the thumb_url entry. getView reuses a recycled row when one is given and passes the
 * URL and the row's image view to imageLoader.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.yeahmobi.android.imagecache.b_2;

import java.util.HashMap;
import java.util.List;

public final class  WallItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Static, so one inflater is shared by all instances, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    private List items;

	public b_2 imageLoader;
	
    public WallItemAdapter(Context context,List items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        
        imageLoader = new b_2(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself rather than the map, so callers of getItem receive an
        // Integer.
        return position;
    }

    /**
     * 获取行的ID
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 获取行View
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View vi;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.simple_wall_list_forwhite_item, null);
        } else {
            vi = convertView;
        }
        TextView title = (TextView) vi.findViewById(R.id.title); // 标题
        TextView contentView = (TextView) vi.findViewById(R.id.artist); // 内容
        ImageView thumbImage = (ImageView) vi.findViewById(R.id.list_image); // 缩略图
        
        // Each element must be a HashMap of strings; keys that are missing yield null values.
        HashMap<String, String> item = (HashMap<String, String>)items.get(position);
        final String titlestr = item.get("title");
        final String contentstr = item.get("content");
        final String thumbUrl = item.get("thumb_url");

        title.setText(titlestr);
        contentView.setText(contentstr);

        imageLoader.a(thumbUrl, thumbImage);
        return vi;
    }

}
