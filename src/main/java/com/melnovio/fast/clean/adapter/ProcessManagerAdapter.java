/*
 * Shows AppInfo entries as process rows with a name, a formatted memory size, an icon and a
 * checked or unchecked image drawn from the entry's selected flag. Tapping the image toggles the
 * flag only while the owning ProcessManagerActicity reports its clear button enabled, then redraws
 * and calls updateSelection. updateSelection totals the memory and count of selected entries and
 * reports them to whichever of the memory and selection listeners are set. The constructor casts
 * the context to ProcessManagerActicity, so any other context type fails there.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.activity.ProcessManagerActicity;
import com.melnovio.fast.clean.listener.MemoryListener;
import com.melnovio.fast.clean.listener.ProcessSelectListener;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.util.ArrayList;

/**
 * 显示进程管理的列表对象适配器
 */
public final class ProcessManagerAdapter extends BaseAdapter{
	private LayoutInflater inflater;//布局填充器
	private ArrayList items;//要显示的数据
	private ProcessManagerActicity activity;//进程管理器的引用
	private ProcessSelectListener selectionListener;//项选中按钮被选的监听器
	private MemoryListener memoryListener;//进程占用的内存的监听器
	
	public ProcessManagerAdapter(Context context, ArrayList items)
	{
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.activity = (ProcessManagerActicity) context;
	}

	/**
	 * 返回所有被选中的对象列表
	 */
	public final ArrayList getSelectedItems() {
		ArrayList selectedItems = new ArrayList();
		// The cast requires every element to be an AppInfo; otherwise the loop throws
		// ClassCastException.
		for(AppInfo ai : (ArrayList<AppInfo>) items){
			if(ai.isSelected()){
				selectedItems.add(ai);
			}
		}
		return selectedItems;
	}

	/**
	 * 设置项选中按钮的监听器对象
	 */
	public final void setSelectionListener(ProcessSelectListener selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	/**
	 * 移除指定项
	 */
	public final void removeItem(AppInfo info) {
		// Does not redraw; the caller has to call notifyDataSetChanged, and updateSelection if the
		// totals should change.
		items.remove(info);
	}
	
	/**
	 * 统计选中项的内存与数量并通知监听器
	 */
	public final void updateSelection() {
		
		long selectedMemory = 0;
		int selectedCount = 0;
		for(AppInfo info : (ArrayList<AppInfo>)items){
			
			// Null entries are skipped, so they add neither memory nor count.
			if(info != null && info.isSelected()){
				selectedMemory += info.getMemory();
				selectedCount ++;
			}
		}
		
		if (memoryListener != null) {
			memoryListener.onMemoryChanged(selectedMemory);
		}
		if (selectionListener != null) {
			// With 5 items, 0 selected calls onNoneSelected, 5 calls onAllSelected(5) and 2 calls
			// onSomeSelected(2). An empty list reports none selected because the zero check comes
			// first.
			if (selectedCount == 0) {
				selectionListener.onNoneSelected();
			} else if (selectedCount == getCount()) {
				selectionListener.onAllSelected(selectedCount);
			} else {
				selectionListener.onSomeSelected(selectedCount);
			}
		}
	}
	
	/**
	 * 获取所有的数据对象列表
	 */
	public final ArrayList getItems() {
		// Returns the live list, so changes made through it appear on the next redraw.
		return items;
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
		return position;
	}
	
	/**
	 * 渲染项的渲染器
	 */
	final class ViewHolder{
		private ImageView checkIcon;//勾选项
		private TextView nameView;//项名称
		private TextView memoryView;//占用内存的大小
		private ImageView iconView;//图标
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_process_manager_item, null);
			vh = new ViewHolder();
			vh.nameView = (TextView) convertView.findViewById(R.id.process_item_name_textview);
			vh.checkIcon = (ImageView) convertView.findViewById(R.id.process_item_checked_imageview);
			vh.memoryView = (TextView) convertView.findViewById(R.id.process_item_memory_textview);
			vh.iconView = (ImageView) convertView.findViewById(R.id.process_item_icon_imageview);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		final AppInfo info = (AppInfo) items.get(position);
		
		vh.nameView.setText(info.getName());//设置名称
		vh.memoryView.setText(SizeFormatter.formatSizeWithDecimal(info.getMemory()));//设置占用内存大小
		vh.iconView.setImageDrawable(info.getIcon());//显示项图标
		
		//显示项选中状态
		if(info.isSelected()){
			vh.checkIcon.setImageResource(R.drawable.checkbox_checked);
		}else{
			vh.checkIcon.setImageResource(R.drawable.checkbox_uncheck);
		}
		
		//为项的选中按钮绑定监听器
		vh.checkIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("tetetete", activity.isClearButtonEnabled() ? "true" : "false");
				// While the clear button is disabled, taps are ignored and the selection and
				// totals stay as they were.
				if(activity.isClearButtonEnabled()){
					info.setSelected(!info.isSelected());
					notifyDataSetChanged();
					// Runs after the redraw so the listeners see the count that includes this
					// toggle.
					updateSelection();
				}
			}
		});
		return convertView;
	}
}
