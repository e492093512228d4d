/*
 * Shows AdCard entries as rows with a name, a title and an icon. An icon already cached on the
 * card is shown at once. Otherwise the row shows the system default app icon, and an AsyncTask
 * loads a bitmap through IconLoader. The task stores the resulting drawable on the card so later
 * binds skip the load, and puts it on the row only if it is still that row's latest task. A new
 * row is inflated from the stored context.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.AdCard;
import com.melnovio.fast.clean.util.IconLoader;

import java.util.ArrayList;

/**
 * 显示广告列表的适配器
 */
public final class ResultAdapter extends BaseAdapter{
	private Context context;
	private ArrayList items;//要显示的数据
	private Drawable defaultIcon;//默认的icon
	
	/**
	 * 初始化时默认显示的是应用图标
	 */
	public ResultAdapter(Context context, ArrayList items)
	{
		this.items = items;
		this.context = context;		
		// Shown while a card has no icon, and kept if loading yields nothing.
		defaultIcon = this.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
	}
	
	/**
	 * 可以通过该方法拿到数据对象列表
	 */
	public final ArrayList getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 渲染的View的ViewHolder
	 */
	final class ViewHolder
	{
		private TextView nameView;//广告标题
		private ImageView icon;//广告图标
		private TextView titleView;//广告内容
		AsyncTask loadTask;//AsyncTask 
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Ends up as either a newly inflated row or the recycled one, and is what getView returns.
		View v = null;
		
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.listview_result_ad_item_layout, null);
			vh = new ViewHolder();
			vh.nameView = (TextView) v.findViewById(R.id.tools_item_name);
			vh.icon = (ImageView) v.findViewById(R.id.tools_item_icon);
			vh.titleView = (TextView) v.findViewById(R.id.tools_item_title);
			v.setTag(vh);
		}else{
			v = convertView;
			vh = (ViewHolder) convertView.getTag();
		}
		
		final AdCard data = (AdCard) items.get(position);
		vh.nameView.setText(data.getName());//广告标题
		vh.titleView.setText(data.getTitle());//广告简要描述

		Drawable icon = null;
		vh.loadTask = null;// a load still running for the row's earlier item no longer sets its icon
		// The assignment inside the test leaves icon holding the cached drawable whenever it is
		// not null.
		if((icon = data.getIcon()) == null){
			vh.icon.setImageDrawable(defaultIcon);
			vh.loadTask = new AsyncTask(){
				private ViewHolder viewHolder;
				@Override
				protected Object doInBackground(Object... params) {
					viewHolder = ((ViewHolder[]) params)[0];
					Bitmap bitmap = IconLoader.loadIcon(data);
					// A null bitmap makes the task return null, which onPostExecute ignores. The
					// default icon stays, and the card stays iconless, so its next bind starts
					// another load.
					if (bitmap == null){
						return null;
					}
					return new BitmapDrawable(context.getResources(), bitmap);
				}
				
				@Override
				protected void onPostExecute(Object result) {
					Drawable icon = (Drawable) result; 
					if(icon != null){
						// The card keeps the icon even when the row has moved on, so the next bind
						// of this card shows it without loading.
						data.setIcon(icon);
						// A recycled row shows another item now; only its latest load sets its icon.
						if(viewHolder.loadTask == this){
							viewHolder.icon.setImageDrawable(icon);
						}
					}
				}
			}.execute(new ViewHolder[]{vh});
		}else{
			vh.icon.setImageDrawable(icon);
		}
		
		return v;
	}
}
