package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.listener.MemoryListener;
import com.melnovio.fast.clean.listener.ProcessSelectListener;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Flat list of checkable AppInfo rows. Totals reach the listeners only through updateSummary.
 */
public final class CleanItemAdapter extends BaseAdapter {
    private ArrayList items;
    
    private Context context;
   
    private LayoutInflater inflater;
    private ProcessSelectListener countListener;
    
    private MemoryListener totalSizeListener ;
    
    /**
     * Adapter.
     */
    public CleanItemAdapter(Context context, ArrayList items) {
        this.items = items;
    
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
    
    /**
     * 
     * @Title: getSelectedItems.
     * @Description: get selected items.
     */
    public ArrayList getSelectedItems() {
        ArrayList selectedItems = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator
                .hasNext();) {
        	AppInfo appInfo = (AppInfo) iterator.next();
        	
            if (appInfo.isChecked()) {
                selectedItems.add(appInfo);
            }
        }
        return selectedItems;
    }
    
    /**
     * 
     * @Title: removeItem.
     * @Description: remove item.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }
    /**
     * 
     * @Title: setCountListener.
     * @Description: set Count Listener.
     */
    public void setCountListener(ProcessSelectListener countListener) {
    	this.countListener = countListener;
    }
    
    /**
     * 
     * @Title: setTotalSizeListener.
     * @Description: set total size listener.
     */
    public void setTotalSizeListener(MemoryListener listener) {
    	this.totalSizeListener = listener;
    }
    
    /**
     * 
     * @Title: selectAll.
     * @Description: select all.
     */
    public void selectAll(boolean isSelected) {
        for (Iterator iterator = items.iterator(); iterator
                .hasNext();) {
        	AppInfo appInfo = (AppInfo) iterator.next();
        	appInfo.setChecked(isSelected);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 
     * @Title: updateSummary.
     * @Description: update summary information.
     * 
     */
    public void updateSummary() {
        int selectedCount = 0;
        long selectedSize = 0;
        for (Iterator iterator = items.iterator(); iterator
                .hasNext();) {
        	AppInfo appInfo = (AppInfo) iterator.next();
            if (appInfo.isChecked()) {
                selectedCount++;
                selectedSize += appInfo.getSize();
            }
        }
        totalSizeListener.onSizeChanged(selectedSize);
        System.out.println("size ==== "+selectedSize);
        if (countListener != null) {
        	 if (selectedCount == 0) {
             	countListener.onNoneSelected();
             } else if (selectedCount == getCount()) {
             	countListener.onAllSelected(selectedCount);
             } else {
            	 countListener.onSomeSelected(selectedCount);
             }
        }
    }
    
    /**
     * 
     * @ClassName: ItemHolder.
     * @Description: Item Holder.
     * 
     */
    private final class ItemHolder {
        private TextView nameView;
        private TextView sizeView;
        private TextView pathView;
        private ImageView checkView;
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

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern. The click listener is replaced on every bind, so a recycled row toggles
        // the item now shown in it.
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_ad_clear_item,
                    null);
            holder = new ItemHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.depth_item_name_textview);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.depth_item_size_textview);
            holder.pathView = (TextView) convertView
                    .findViewById(R.id.depth_item_path_textview);
            holder.checkView = (ImageView) convertView
                    .findViewById(R.id.depth_item_checked_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        final AppInfo info = (AppInfo) items.get(position);
        holder.nameView.setText(info.getName());
        holder.sizeView.setText(SizeFormatter
                .formatSizeWithDecimal(info.getSize()));
        holder.pathView.setText(info.getPath());
        if (info.isChecked()) {
            holder.checkView.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.checkView.setImageResource(R.drawable.checkbox_uncheck);
        }
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggle first so updateSummary counts the new state, then redraw.
                info.setChecked(!info.isChecked());
                
                updateSummary();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}
