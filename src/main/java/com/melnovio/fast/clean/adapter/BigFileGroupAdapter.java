/*
 * Shows groups of files, where each AppInfo group holds FileItem sub-items, with one checkbox per
 * group. Checking a group first asks for confirmation in a dialog and marks its files only on OK;
 * unchecking clears them at once. Every change ends in refreshTotals, which sends the summed size
 * of checked files to the size listener and reports all or part selection to the optional
 * selection listener. setSizeListener must be called before updateGroup or any checkbox click,
 * because refreshTotals calls the size listener unconditionally.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.custom.AppInfo;
import com.melnovio.fast.clean.custom.CustomDialog;
import com.melnovio.fast.clean.custom.FileItem;
import com.melnovio.fast.clean.listener.MemoryListener;
import com.melnovio.fast.clean.listener.ProcessSelectListener;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;

public final class BigFileGroupAdapter extends BaseAdapter {
	/**
	 * Receives the summed size of checked files and is required once refreshTotals runs.
	 */
	private MemoryListener sizeListener;
	/**
	 * Optional; refreshTotals skips it when null.
	 */
	private ProcessSelectListener selectionListener;
	private ArrayList groups;
	private Context context;
	private LayoutInflater inflater;

	public BigFileGroupAdapter(Context context, ArrayList groups) {
		this.groups = groups;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取所有已选中的文件
	 */
	public final ArrayList getSelectedItems() {
		// Walks groups in order and then each group's files. A group that is not marked selected
		// still contributes any files checked on their own.
		ArrayList selectedItems = new ArrayList();
		Iterator groupIterator = groups.iterator();
		while (groupIterator.hasNext()) {
			AppInfo appInfo = (AppInfo) groupIterator.next();
			Iterator iterator = appInfo.getSubItems().iterator();
			FileItem fileItem;
			while (iterator.hasNext()) {
				fileItem = (FileItem) iterator.next();
				if (fileItem.isChecked()) {
					selectedItems.add(fileItem);
				}
			}
		}
		return selectedItems;
	}

	/**
	 * 设置选择、退选listener
	 */
	public final void setSelectionListener(
			ProcessSelectListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * 设置选择文件总大小的listener
	 */
	public final void setSizeListener(MemoryListener listener) {
		this.sizeListener = listener;
	}

	/**
	 * 更新组数据
	 */
	public final void updateGroup(ArrayList subItems, int position) {
		// An empty replacement list removes the group at position instead of keeping an empty
		// group. Later groups shift down by one.
		if (subItems.size() != 0) {
			// Replaces the group's files, then marks the group selected only if every new file is
			// checked; the scan stops at the first unchecked file. For example, three files with
			// one unchecked leave the group unselected.
			AppInfo appInfo = (AppInfo) groups.get(position);
			appInfo.setSubItems(subItems);
			Iterator iterator = subItems.iterator();
			boolean allSelected = true;
			while (iterator.hasNext()) {
				if (!((FileItem) iterator.next()).isChecked()) {
					allSelected = false;
					break;
				}
			}
			((AppInfo) groups.get(position)).setSelected(allSelected);
		} else {
			groups.remove(position);
		}
		// Both the redraw and refreshTotals read the updated groups, so a removed group no longer
		// counts toward the totals.
		notifyDataSetChanged();
		refreshTotals();
	}

	/**
	 * 更新
	 */
	public final void refreshTotals() {
		// A single pass over every file of every group: checked files add their size, and any
		// unchecked file clears allSelected. For example, a checked 10 MB file and an unchecked 5
		// MB file give 10 MB and onPartSelected. With no groups or no files the total is 0 and
		// allSelected stays true, so onAllSelected fires.
		boolean allSelected;
		long totalSize;
		allSelected = true;
		totalSize = 0;
		Iterator groupIterator = groups.iterator();
		while (groupIterator.hasNext()) {
			AppInfo appInfo = (AppInfo) groupIterator.next();
			Iterator iterator = appInfo.getSubItems().iterator();
			while (iterator.hasNext()) {
				FileItem fileItem = (FileItem) iterator.next();
				if (fileItem.isChecked()) {
					totalSize += fileItem.getSize();// 计算选择了的文件总大小
				} else {
					allSelected = false;
				}
			}
		}
		sizeListener.onSizeChanged(totalSize);
		if (selectionListener != null) {
			if (allSelected) {
				// Both selection calls pass 0 rather than a count.
				selectionListener.onAllSelected(0);// 全部选中
			} else {
				selectionListener.onPartSelected(0);
			}
		}
	}

	/**
	 * 获取组数目
	 */
	public final int getCount() {
		return groups.size();
	}

	/**
	 * 获取指定索引位置的组对象
	 */
	public final Object getItem(int position) {
		return groups.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View appInfoView, ViewGroup parent) {
		final GroupViewHolder holder;
		// Inflates and caches the child views only when there is no row to recycle; otherwise
		// reuses the holder from the tag.
		if (appInfoView == null) {
			appInfoView = inflater.inflate(R.layout.listview_bigfile_clear_group, null);
			holder = new GroupViewHolder();
			holder.nameView = ((TextView) appInfoView.findViewById(R.id.bigfile_group_name_textview));
			holder.sizeView = ((TextView) appInfoView.findViewById(R.id.bigfile_group_size_textview));
			holder.checkBox = ((CheckBox) appInfoView.findViewById(R.id.bigfile_group_checked_imageview));
			holder.iconView = ((ImageView) appInfoView.findViewById(R.id.bigfile_group_icon_imageview));
			appInfoView.setTag(holder);
		} else {
			holder = (GroupViewHolder) appInfoView.getTag();
		}
		final AppInfo appInfo = ((AppInfo) groups.get(position));
		holder.iconView.setImageDrawable(appInfo.getIcon());
		holder.nameView.setText(appInfo.getName());
		// Shows the group's own stored size from getSize, not a sum over its files.
		holder.sizeView.setText(SizeFormatter.formatSizeWithDecimal(appInfo.getSize()));
		// Set from the data on every bind because a recycled checkbox keeps its previous state.
		holder.checkBox.setChecked(appInfo.isSelected());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// The CheckBox has already toggled itself when onClick runs, so isChecked is the
				// new state; unchecked means the user just cleared it.
				if (!holder.checkBox.isChecked()) {// 用戶没有打勾则退选
					appInfo.setSelected(false);
					Iterator iterator = appInfo.getSubItems().iterator();
					while (iterator.hasNext()) {
						((FileItem) iterator.next()).setChecked(false);
					}
					refreshTotals();
					notifyDataSetChanged();
				} else {// 否则弹窗提示
					// Undoes the toggle at once. The box becomes checked only through the dialog's
					// OK button, which marks the data and redraws. Cancel leaves both the box and
					// the data unchanged.
					holder.checkBox.setChecked(false);
					final CustomDialog customDialog = new CustomDialog(context);
					customDialog.setTitle(R.string.dialog_title_tip);
					customDialog.setMessage(R.string.clear_bigfile_clear_tips);
					// 确定按钮
					customDialog.setRightButton(R.string.dialog_ok_bt, new View.OnClickListener() {
						public final void onClick(View v) {
							customDialog.dismiss();
							appInfo.setSelected(true);
							Iterator iterator = appInfo.getSubItems().iterator();
							while (iterator.hasNext()) {
								((FileItem) iterator.next()).setChecked(true);
							}
							// Pushes the new totals and redraws so the group checkbox reflects
							// setSelected(true).
							refreshTotals();
							notifyDataSetChanged();
						}
					});
					customDialog.setLeftButton(R.string.dialog_button_cancel, new View.OnClickListener() {
						public final void onClick(View v) {
							customDialog.dismiss();
						}
					});
					customDialog.show();
				}
			}
		});
		return appInfoView;
	}

	private final class GroupViewHolder {
		private CheckBox checkBox;
		private ImageView iconView;
		private TextView nameView;
		private TextView sizeView;
	}
}
