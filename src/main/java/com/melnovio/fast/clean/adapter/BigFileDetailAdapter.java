/*
 * Backs a flat list of files, showing each row's name, path, formatted size and a tap-to-toggle
 * check icon. The caller's list is held by reference, so removeItem and checkbox taps change the
 * same list the caller passed in. getSelectedItems scans that list for checked entries. getView
 * recycles rows through a holder stored in each row's tag. Toggling a check here only changes the
 * item and its icon: no listener is told and the list is not redrawn.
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
import com.melnovio.fast.clean.custom.FileItem;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;

public final class BigFileDetailAdapter extends BaseAdapter {
	/**
	 * Expected to hold only FileItem objects, because getView and getSelectedItems cast every
	 * element to FileItem.
	 */
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param items
	 *            文件列表
	 */
	public BigFileDetailAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取item数据
	 */
	public final ArrayList getItems() {
		return this.items;
	}

	/**
	 * 移除指定文件数据
	 */
	public final void removeItem(FileItem item) {
		// Removal uses the item's equals, so only the first matching entry goes.
		// notifyDataSetChanged makes the list redraw with the smaller count.
		items.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * 获取所有已选择的文件
	 */
	public final ArrayList getSelectedItems() {
		// Builds a new list on each call, in list order; it is empty when nothing is checked.
		ArrayList selectedItems = new ArrayList();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			FileItem fileItem = (FileItem) iterator.next();
			if (fileItem.isChecked()) {
				selectedItems.add(fileItem);
			}
		}
		return selectedItems;
	}

	/**
	 * 获取总文件数目
	 */
	public final int getCount() {
		return items.size();
	}

	/**
	 * 根据文件position获取文件item数据
	 */
	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// Row ids are just positions, so an item's id shifts after an earlier item is removed.
		return position;
	}

	public final View getView(int position, View fileItemView, ViewGroup parent) {
		final ItemViewHolder holder;
		// A null view means there is no row to recycle, so one is inflated and its child views are
		// cached in a holder set as its tag. Recycled rows then skip findViewById.
		if (fileItemView == null) {
			fileItemView = inflater.inflate(R.layout.listview_bigfile_detail_clear_item, null);
			holder = new ItemViewHolder();
			holder.nameView = ((TextView) fileItemView.findViewById(R.id.bigfile_item_name_textview));
			holder.pathView = ((TextView) fileItemView.findViewById(R.id.bigfile_item_path_textview));
			holder.sizeView = ((TextView) fileItemView.findViewById(R.id.bigfile_item_size_textview));
			holder.iconView = ((ImageView) fileItemView.findViewById(R.id.bigfile_item_checked_imageview));
			holder.dividerView = fileItemView.findViewById(R.id.divider_line_view);
			fileItemView.setTag(holder);
		} else {
			holder = (ItemViewHolder) fileItemView.getTag();
		}
		final FileItem fileItem = (FileItem) items.get(position);
		holder.nameView.setText(fileItem.getTitle());
		holder.sizeView.setText(SizeFormatter.formatSizeWithDecimal(fileItem.getSize()));
		holder.pathView.setText(fileItem.getPath());
		// Both branches set the drawable because a recycled row still carries the icon of the item
		// it showed before.
		if (fileItem.isChecked()) {// 设置点选图标
			holder.iconView.setBackgroundResource(R.drawable.checkbox_checked);
		} else {
			holder.iconView.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
		// Hides the divider on the last row only; with 5 items, position 4 hides it and positions
		// 0-3 show it. Both states are set because rows are reused at other positions.
		if (position == getCount() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		// A new listener is bound on every call so a click acts on the item shown now, not on an
		// earlier item of a recycled row. It repaints just this icon.
		holder.iconView.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				fileItem.setChecked(!fileItem.isChecked());// 翻转点选状态
				if (fileItem.isChecked()) {
					holder.iconView.setBackgroundResource(R.drawable.checkbox_checked);
				} else {
					holder.iconView.setBackgroundResource(R.drawable.checkbox_uncheck);
				}
			}
		});
		return fileItemView;
	}

	private final class ItemViewHolder {
		private View dividerView;// 分割线
		private ImageView iconView;// 点选图标
		private TextView nameView, pathView, sizeView;// 文字视图
	}
}
