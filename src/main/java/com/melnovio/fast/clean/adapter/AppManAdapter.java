/*
 * Binds a list of AppInfo entries to uninstall rows. Each row shows a name, a formatted size, an
 * icon, a year-month-day date and a checkbox that mirrors the entry's selected flag. The flag
 * lives on the AppInfo objects themselves, so getSelectedItems reads back whatever the checkbox
 * clicks have toggled. Each click flips the flag, redraws the list and posts message 110 to the
 * handler given at construction. The context passed in must be an AppManActivity, because the
 * constructor casts it.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.activity.AppManActivity;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 显示应用管理列表的适配器
 *
 */
public final class AppManAdapter extends BaseAdapter{
	private AppManActivity activity; //AppManActivity
	/**
	 * Holds the caller's list by reference, so removeItem also changes the caller's list, and
	 * setItems swaps in a different one.
	 */
	private ArrayList items;
	private LayoutInflater inflater;//布局填充器	
	private Handler handler;

	public AppManAdapter(Context context, ArrayList items, Handler handler){
		this.items = items;
		this.activity = (AppManActivity) context;
		this.inflater = LayoutInflater.from(activity);
		this.handler = handler;
	}
	
	/**
	 * 返回选中的卸载的对象列表
	 */
	public final ArrayList getSelectedItems() {
		// Builds a new list on each call, in list order; an empty result means nothing is ticked.
		ArrayList selectedItems = new ArrayList();
		for(int i = 0; i < items.size(); i ++){
			AppInfo ai = (AppInfo)items.get(i);
			if(ai.isSelected()){
				selectedItems.add(ai);
			}
		}
		return selectedItems;
	}
	
	/**
	 * Removes the first equal entry; if info is absent nothing is removed, but the list still
	 * redraws.
	 */
	public final void removeItem(AppInfo info){
		items.remove(info);
		notifyDataSetChanged();
	}
	
	public final void setItems(ArrayList items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier item is removed.
		return position;
	}

	/**
	 * ListView Item中子视图的ViewHolder
	 *模式减少控件的重复渲染 提高效率
	 */
	final class ViewHolder{
		private TextView nameView;//名字
		private TextView sizeView;//大小
		private TextView dateView;//提示文字
		private ImageView iconView;//图标
		private CheckBox checkBox;//勾选框
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder childHolder = null;
		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// holder kept in its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_app_pre_un_install, null);
			
			childHolder = new ViewHolder();
			childHolder.nameView = (TextView) convertView.findViewById(R.id.appuninstall_item_name_textview);
			childHolder.sizeView = (TextView) convertView.findViewById(R.id.appuninstall_item_size_textview);
			childHolder.dateView = (TextView) convertView.findViewById(R.id.appuninstall_item_tip_textview);
			childHolder.iconView = (ImageView) convertView.findViewById(R.id.appuninstall_item_icon_imageview);
			childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.appuninstall_item_checked_checkbox);
			
			convertView.setTag(childHolder);
		}else{
			childHolder = (ViewHolder) convertView.getTag();
		}		
		
		final AppInfo info = (AppInfo) getItem(position);
		childHolder.nameView.setText(info.getName());
		childHolder.sizeView.setText(SizeFormatter.formatSizeWithDecimal(info.getSize()));
		childHolder.iconView.setImageDrawable(info.getIcon());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		childHolder.dateView.setText(simpleDateFormat.format(info.getDate()));
		childHolder.checkBox.setChecked(info.isSelected());
		
		final ViewHolder vh = childHolder;
		// Each bind replaces the listener left by the row's previous item, so a recycled checkbox
		// always toggles the item it now shows.
		childHolder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				// The new state comes from the model, not from the checkbox, and is written back
				// to the checkbox so both agree before the redraw.
				boolean isSelected = !info.isSelected();
				info.setSelected(isSelected);
				vh.checkBox.setChecked(isSelected);
				notifyDataSetChanged();
				handler.sendEmptyMessage(110);
			}
		});
		
		return convertView;
	}
}
