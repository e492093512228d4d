/*
 * Drives an expandable list of cache entries. groups holds the AppGroup headers and children is a
 * parallel list whose element i holds the model AppInfo entries of group i, so the two lists must
 * stay index-aligned. Group 0 is handled as the system cache group: its per-entry check icons
 * appear only when RootUtils.canCleanSystemCache allows, and getSelectedChildren leaves it out
 * when that check fails and its title matches the system cache string. Tapping a child or a group
 * header toggles check state, keeps the group flag in step with its children, then calls
 * updateTotals; both listeners must be set before any tap because updateTotals calls them
 * unconditionally.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.listener.MemoryListener;
import com.melnovio.fast.clean.listener.ProcessSelectListener;
import com.melnovio.fast.clean.model.AppGroup;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.RootUtils;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class TrashExpandableAdapter extends BaseExpandableListAdapter {
	private MemoryListener sizeListener;
	private ProcessSelectListener selectionListener;
	/**
	 * Group headers; index i here matches index i in children.
	 */
	private ArrayList groups;
	/**
	 * Outer list of per-group lists of AppInfo. Only updateTotals tolerates a null or empty inner
	 * list.
	 */
	private ArrayList children;
	private Context context;
	private LayoutInflater inflater;

	public TrashExpandableAdapter(Context context, ArrayList groups, ArrayList children) {
		this.groups = groups;
		this.children = children;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 更新缓存垃圾总数
	 */
	public final void updateTotals() {
		// A null child or an unchecked child clears allSelected; only checked children add their
		// cache size. For example, group lists [checked 2 MB, unchecked 1 MB] and [checked 4 MB]
		// give 6 MB and onPartSelected(0). With no children at all the total is 0 and
		// onAllSelected(0) fires. Group 0 is counted whatever canCleanSystemCache returns.
		long totalSize = 0L;
		boolean allSelected = true;// 默认选择
		for (ArrayList appInfos : (ArrayList<ArrayList>) children) {
			if ((appInfos != null) && (appInfos.size() > 0)) {
				Iterator iterator = appInfos.iterator();
				while (iterator.hasNext()) {
					AppInfo appInfo = (AppInfo) iterator.next();
					if ((appInfo == null) || (!appInfo.isChecked())) {
						allSelected = false;
					} else {
						totalSize += appInfo.getCacheSize();
					}
				}
			}
		}
		sizeListener.onSizeChanged(totalSize);
		if (allSelected) {// 全部已选中
			selectionListener.onAllSelected(0);
		} else {
			selectionListener.onPartSelected(0);
		}
	}

	/**
	 * 删除指定缓存垃圾
	 */
	public final void removeChild(int groupPosition, int childPosition) {
		((ArrayList) children.get(groupPosition)).remove(childPosition);
		((AppGroup) groups.get(groupPosition)).setChildCount(((ArrayList) children.get(groupPosition)).size());
		// When a group's last child is removed, the header and its child list are both dropped at
		// the same index to keep the lists aligned; later groups shift down by one.
		if (((AppGroup) groups.get(groupPosition)).getChildCount() == 0) {
			groups.remove(groupPosition);
			children.remove(groupPosition);
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置选择、退选listener
	 */
	public final void setSelectionListener(ProcessSelectListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * 设置垃圾大小总数listener
	 */
	public final void setSizeListener(MemoryListener listener) {
		this.sizeListener = listener;
	}

	/**
	 * 全选或退选
	 */
	public final void selectAll(boolean selected) {
		// Sums the cache size of every child while setting the flags, including group 0's. The sum
		// is reported only when selecting, and 0 when deselecting. Unlike updateTotals, nothing is
		// sent to the selection listener.
		long totalSize = 0L;
		for (int i = 0; i < groups.size(); i++) {
			((AppGroup) groups.get(i)).setChecked(selected);
			Iterator iterator = ((ArrayList) children.get(i)).iterator();
			while (iterator.hasNext()) {
				AppInfo appInfo = (AppInfo) iterator.next();
				appInfo.setChecked(selected);
				totalSize += appInfo.getCacheSize();
			}
		}
		notifyDataSetChanged();
		if (selected) {
			sizeListener.onSizeChanged(totalSize);
		} else {
			sizeListener.onSizeChanged(0L);
		}
	}

	/**
	 * 获取所有选择的项
	 */
	public final ArrayList getSelectedChildren() {
		ArrayList selectedChildren = new ArrayList();
		int i;
		
		// When system cache may be cleaned, every group counts. A checked group contributes all of
		// its children regardless of their own flags; an unchecked group contributes only its
		// checked children.
		if (RootUtils.canCleanSystemCache(context)) {// 系统缓存组也可选择
			for (i = 0; i < groups.size(); i++) {
				if (((AppGroup) groups.get(i)).isChecked()) {
					selectedChildren.addAll((Collection) children.get(i));
				} else {
					Iterator iterator = ((ArrayList) children.get(i)).iterator();
					while (iterator.hasNext()) {
						AppInfo appInfo = (AppInfo) iterator.next();
						if (appInfo.isChecked()) {
							selectedChildren.add(appInfo);
						}
					}
				}
			}
		} else {
			// Without that permission, group 0 is skipped only if its title equals the system
			// cache string; otherwise every group is scanned as above. A null or empty groups list
			// gives an empty result.
			if ((groups != null) && (groups.size() > 0)) {
				if (!((AppGroup) groups.get(0)).getTitle().equals(context.getString(R.string.system_cache_title))) {
					for (i = 0; i < groups.size(); i++) {
						if (((AppGroup) groups.get(i)).isChecked()) {
							selectedChildren.addAll((Collection) children.get(i));
						} else {
							Iterator iterator = ((ArrayList) children.get(i)).iterator();
							while (iterator.hasNext()) {
								AppInfo appInfo = (AppInfo) iterator.next();
								if (appInfo.isChecked()) {
									selectedChildren.add(appInfo);
								}
							}
						}
					}
				} else {// 跳过系统缓存组
					// Starts at 1 so that group 0's entries are left out even when they or their
					// group are checked.
					for (i = 1; i < groups.size(); i++) {
						if (((AppGroup) groups.get(i)).isChecked()) {
							selectedChildren.addAll((Collection) children.get(i));
						} else {
							Iterator iterator = ((ArrayList) children.get(i)).iterator();
							while (iterator.hasNext()) {
								AppInfo appInfo = (AppInfo) iterator.next();
								if (appInfo.isChecked()) {
									selectedChildren.add(appInfo);
								}
							}
						}
					}
				}
			}
		}
		return selectedChildren;
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	public final long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, which change after removeChild; hasStableIds
		// returns false to match.
		return childPosition;
	}

	public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View appInfoView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// Inflates and caches the child views only when there is no row to recycle.
		if (appInfoView == null) {
			appInfoView = this.inflater.inflate(R.layout.expandlistview_child_item_layout, null);
			holder = new ChildViewHolder();
			holder.versionView = ((TextView) appInfoView.findViewById(R.id.clear_trash_child_version_textview));
			holder.nameView = ((TextView) appInfoView.findViewById(R.id.clear_trash_child_name_textview));
			holder.sizeView = ((TextView) appInfoView.findViewById(R.id.clear_trash_child_cachesize_textview));
			holder.iconView = ((ImageView) appInfoView.findViewById(R.id.clear_trash_child_icon_imageview));
			holder.checkView = ((ImageView) appInfoView.findViewById(R.id.clear_trash_child_checked_imageview));
			appInfoView.setTag(holder);
		} else {
			holder = (ChildViewHolder) appInfoView.getTag();
		}
		final AppInfo appInfo = (AppInfo) ((ArrayList) this.children.get(groupPosition)).get(childPosition);
		holder.nameView.setText(appInfo.getAppName());
		// The version text is hidden on every child row.
		holder.versionView.setVisibility(View.GONE);
		// Group 0 shows its per-entry check icon only when canCleanSystemCache allows; other
		// groups always show it. The icon and size are set in both branches because rows are
		// recycled across groups.
		if (groupPosition == 0) {// 系统垃圾组
			holder.sizeView.setText(SizeFormatter.formatSizeWithDecimal(appInfo.getCacheSize()));
			if (RootUtils.canCleanSystemCache(this.context)) {
				holder.checkView.setVisibility(View.VISIBLE);
				if (appInfo.isChecked()) {
					holder.checkView.setImageResource(R.drawable.checkbox_checked);
				} else {
					holder.checkView.setImageResource(R.drawable.checkbox_uncheck);
				}
			} else {
				holder.checkView.setVisibility(View.GONE);
			}
			holder.iconView.setImageDrawable(appInfo.getIcon());
			holder.iconView.setVisibility(View.VISIBLE);
		} else {// 其它组
			holder.sizeView.setText(SizeFormatter.formatSizeWithDecimal(appInfo.getCacheSize()));
			holder.checkView.setVisibility(View.VISIBLE);
			if (appInfo.isChecked()) {
				holder.checkView.setImageResource(R.drawable.checkbox_checked);
			} else {
				holder.checkView.setImageResource(R.drawable.checkbox_uncheck);
			}
			holder.iconView.setImageDrawable(appInfo.getIcon());
			holder.iconView.setVisibility(View.VISIBLE);
		}
		// Flips this entry, then checks the group only if every child of the group is now checked,
		// stopping at the first unchecked one. For example, with 3 children of which two were
		// checked, checking the third also checks the group. It then reports totals and redraws.
		holder.checkView.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				boolean allChecked = true;// 默认全选
				appInfo.setChecked(!appInfo.isChecked());// 翻转此AppInfo选择状态
				ArrayList appInfos = (ArrayList) children.get(groupPosition);
				AppGroup appGroup = (AppGroup) groups.get(groupPosition);
				Iterator iterator = appInfos.iterator();
				while (iterator.hasNext()) {
					if (!((AppInfo) iterator.next()).isChecked()) {
						allChecked = false;// 设置全选为false
						break;
					}
				}
				appGroup.setChecked(allChecked);
				updateTotals();
				notifyDataSetChanged();
			}
		});
		return appInfoView;
	}

	public final int getChildrenCount(int groupPosition) {
		return ((ArrayList) this.children.get(groupPosition)).size();
	}

	public final Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	public final int getGroupCount() {
		return this.groups.size();
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public final View getGroupView(final int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (groupView == null) {
			groupView = this.inflater.inflate(R.layout.expandlistview_group_item_layout, null);
			holder = new GroupViewHolder();
			holder.titleView = ((TextView) groupView.findViewById(R.id.clear_trash_group_title_textview));
			holder.countView = ((TextView) groupView.findViewById(R.id.clear_trash_group_count_textview));
			holder.iconView = ((ImageView) groupView.findViewById(R.id.clear_trash_group_icon_imageview));
			holder.checkBox = ((ImageView) groupView.findViewById(R.id.clear_trash_group_checked_imageview));
			groupView.setTag(holder);
		} else {
			holder = (GroupViewHolder) groupView.getTag();
		}
		final AppGroup appGroup = (AppGroup) this.groups.get(groupPosition);
		holder.titleView.setText(appGroup.getTitle());
		holder.countView.setVisibility(View.VISIBLE);
		// The header's size sums the cache sizes of the first getChildCount() children, using the
		// count stored on the AppGroup; removeChild keeps that count equal to the inner list's
		// size.
		long totalSize = 0L;
		for (int i = 0; i < appGroup.getChildCount(); i++) {
			totalSize += ((AppInfo) ((ArrayList) this.children.get(groupPosition)).get(i)).getCacheSize();
		}
		holder.countView.setText(SizeFormatter.formatSizeWithDecimal(totalSize));
		holder.iconView.setImageDrawable(appGroup.getIcon());
		holder.checkBox.setVisibility(View.VISIBLE);
		if (appGroup.isChecked()) {
			holder.checkBox.setImageResource(R.drawable.checkbox_checked);
		} else {
			holder.checkBox.setImageResource(R.drawable.checkbox_uncheck);
		}
		// Flips the header, then forces every child to the header's new state. An unchecked group
		// with some checked children therefore becomes fully checked, and a checked group becomes
		// fully unchecked.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				appGroup.setChecked(!appGroup.isChecked());// 翻转选择组选择状态
				Iterator iterator = ((ArrayList) children.get(groupPosition)).iterator();
				while (iterator.hasNext()) {
					((AppInfo) iterator.next()).setChecked(appGroup.isChecked());
				}
				updateTotals();
				notifyDataSetChanged();// 刷新视图
			}
		});
		return groupView;
	}

	/**
	 * False because group and child ids are positions that change when items are removed.
	 */
	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child row is selectable; check state is changed only through the icon's click
	 * listener.
	 */
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private final class ChildViewHolder {// 子视图
		private ImageView checkView, iconView;// 选择图和图标
		private TextView nameView, sizeView, versionView;// 名字，大小,版本号
	}

	private final class GroupViewHolder {// 组视图
		private ImageView checkBox, iconView;// 选择框和图标
		private TextView countView, titleView;// 大小和标题
	}
}
