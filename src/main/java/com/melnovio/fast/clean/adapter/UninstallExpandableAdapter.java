/*
 * Backs an expandable uninstall list where groups holds AppGroup headers and children holds, at
 * the same index, the list of AppInfo rows for that group. Child rows show a name, a formatted
 * size, an icon, a year-month-day date and a checkbox tied to the entry's selected flag. Group
 * rows show a title, an icon and a checkbox that is ticked only when every child is selected. A
 * click on either kind of checkbox updates the flags, redraws and posts message 111 to the
 * handler. Selection lives on the AppInfo and AppGroup objects, so getSelectedItems reads it back
 * by walking each group's child list.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.AppGroup;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 显示卸载应用列表的适配器
 *
 */
public final class UninstallExpandableAdapter extends BaseExpandableListAdapter{
	private Handler handler;//用于通知选中状态变化的Handler
	/**
	 * Must match children in size and order: group g's rows are children.get(g).
	 */
	private ArrayList groups; //组
	private ArrayList children;//组里面的子项
	private Context context;
	private LayoutInflater inflater; //布局填充器	
	
	public UninstallExpandableAdapter(Context context, ArrayList groups, ArrayList children, Handler handler)
	{
		this.groups = groups;
		this.children = children;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
	}
	
	/**
	 * 返回选中的卸载的对象列表
	 */
	public final ArrayList getSelectedItems() {
		// Walks groups and then their children in order, so the result follows list order. An
		// AppInfo listed in two groups is added twice if selected.
		ArrayList items = new ArrayList();
		for(int g = 0; g < groups.size(); g ++){
			ArrayList childList = (ArrayList) children.get(g);
			for(AppInfo ai : (ArrayList<AppInfo>) childList){
				
				if(ai.isSelected()){
					items.add(ai);
				}
			}
		}
		return items;
	}
	
	/**
	 * 移除指定位置的子项，并更新该组的数量
	 */
	public final void removeChild(int groupPosition, int childPosition){
		
		((ArrayList)children.get(groupPosition)).remove(childPosition);
		
		((AppGroup)groups.get(groupPosition)).setCount(((ArrayList)children.get(groupPosition)).size());
		// The child was removed by index and the group's count reset to the new list size, for
		// example from 3 to 2. The group itself stays even when it becomes empty.
		notifyDataSetChanged();
	}

	/**
	 * 移除指定的项（同一应用的其他版本的文件保留）
	 */
	public final void removeItem(AppInfo info) {
	
		// Removes the first equal entry from each group and redraws once per group where it was
		// found. Group counts are left unchanged here, whereas removeChild updates them.
		for(int g = 0; g < groups.size(); g ++){
			if(((ArrayList)children.get(g)).remove(info)){
				notifyDataSetChanged();
			}
			}
	
		
	}
	
	/**
	 * The new list must line up with groups by index, or children will be drawn under the wrong
	 * headers.
	 */
	public final void setChildren(ArrayList children){
		this.children = children;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}
	final class ChildHolder{
		private TextView nameView;//名字
		private TextView sizeView;//大小
		private TextView dateView;//提示文字
		private ImageView iconView;//图标
		private CheckBox checkBox;//勾选框
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_app_pre_un_install, null);
			
			childHolder = new ChildHolder();
			childHolder.nameView = (TextView) convertView.findViewById(R.id.appuninstall_item_name_textview);
			childHolder.sizeView = (TextView) convertView.findViewById(R.id.appuninstall_item_size_textview);
			childHolder.dateView = (TextView) convertView.findViewById(R.id.appuninstall_item_tip_textview);
			childHolder.iconView = (ImageView) convertView.findViewById(R.id.appuninstall_item_icon_imageview);
			childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.appuninstall_item_checked_checkbox);
			
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}		
		
		final AppInfo info = (AppInfo) ((ArrayList)children.get(groupPosition)).get(childPosition);
		childHolder.nameView.setText(info.getName());
		childHolder.sizeView.setText(SizeFormatter.formatSizeWithDecimal(info.getSize()));
		childHolder.iconView.setImageDrawable(info.getIcon());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		childHolder.dateView.setText(simpleDateFormat.format(info.getDate()));
		// The box is set from the model before the new listener replaces the one from the row's
		// previous item.
		childHolder.checkBox.setChecked(info.isSelected());
		final ChildHolder holder = childHolder;
		childHolder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				// The checkbox has already toggled itself when onClick runs, so its new state is
				// copied into the model.
				info.setSelected(holder.checkBox.isChecked());
				notifyDataSetChanged();
				// The message carries no data, so the receiver has to read the state back, for
				// example through getSelectedItems.
				handler.sendEmptyMessage(111);
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ArrayList)children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	private final class GroupHolder{
		private TextView titleView;
		private ImageView iconView;
		private CheckBox checkBox; 
		
	}
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		 GroupHolder vh = null;
		 
		if(convertView == null){
			convertView = inflater.inflate(R.layout.expandlistview_apk_layout, null);
			vh = new GroupHolder();
			vh.titleView = (TextView) convertView.findViewById(R.id.apk_Title_White);
			vh.iconView = (ImageView) convertView.findViewById(R.id.clear_trash_group_icon_imageview);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.uninstall_all_item_checkbox);
			
			convertView.setTag(vh);
		}else{
			vh = (GroupHolder) convertView.getTag();
		}
		
		final AppGroup group = (AppGroup) groups.get(groupPosition);
		// Captured for the listener below, which changes this exact list object.
		final ArrayList childList = (ArrayList) this.children.get(groupPosition);
		vh.titleView.setText(group.getTitle());
		vh.iconView.setImageDrawable(group.getIcon());
		int childIndex = 0;
		// A group with no children shows unchecked, whatever row it is bound to.
		group.setSelected(false);
		vh.checkBox.setChecked(false);
			// The group is checked only if every child is selected. The first unselected child
			// clears it and ends the loop.
			for(childIndex = 0; childIndex < childList.size(); childIndex ++){
			// Example with children selected, selected, unselected: the first two set the box
			// checked, then the third clears it and breaks, so the group ends unchecked.
			if(!((AppInfo)childList.get(childIndex)).isSelected()){
				
				group.setSelected(false);
				vh.checkBox.setChecked(false);
				break;
			}
			group.setSelected(true);
			vh.checkBox.setChecked(true);
			}
				
		
		final GroupHolder holder = vh;
		vh.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
			
			// Each click sets this group's children to the opposite of this group's own state.
			public void onClick(View v) {
				boolean selected = !group.isChecked();
				holder.checkBox.setChecked(selected);
				// group.setSelected runs only inside the loop, so with no children the group flag
				// stays unchanged while the checkbox still flips.
				for(int i = 0; i < childList.size(); i++){
					((AppInfo)childList.get(i)).setSelected(selected);
					group.setSelected(selected);
				}
				// Posts 111 before the redraw; each bound child row then picks up the new flags in
				// getChildView.
				handler.sendEmptyMessage(111);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
