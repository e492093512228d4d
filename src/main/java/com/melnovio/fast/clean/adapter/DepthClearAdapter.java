/*
 * Lists single files, each held as a model AppInfo with a name, path and size, with a check icon
 * per row. A tap flips one entry and calls refreshSummary, which sums the sizes of checked entries
 * for the size listener and reports none, all or some selected, with the count. selectAll changes
 * every entry and redraws but does not call refreshSummary. The size listener must be set before
 * any tap, because refreshSummary calls it unconditionally.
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
import com.melnovio.fast.clean.listener.MemoryListener;
import com.melnovio.fast.clean.listener.ProcessSelectListener;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;

public final class DepthClearAdapter extends BaseAdapter {
    private MemoryListener sizeListener;
    private ProcessSelectListener selectionListener;
    /**
     * Expected to hold only model AppInfo objects, because every method casts each element to
     * AppInfo.
     */
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;

    public DepthClearAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 获取所有选择的item
     */
    public final ArrayList getSelectedItems() {
        // Builds a new list in list order; it is empty when nothing is checked.
        ArrayList selectedItems = new ArrayList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = (AppInfo) iterator.next();
            if (appInfo.isChecked()) {
                selectedItems.add(appInfo);
            }
        }
        return selectedItems;
    }

    /**
     * 删除指定item
     */
    public final void removeAt(int position) {
        // Removes by index, so later entries shift down by one. Their ids shift too, since
        // getItemId returns the position.
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 设置选择、退选listener
     */
    public final void setSelectionListener(ProcessSelectListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 设置文件大小listener
     */
    public final void setSizeListener(MemoryListener listener) {
        this.sizeListener = listener;
    }

    /**
     * 全选、退选所有文件
     */
    public final void selectAll(boolean checked) {
        // Only sets the flags and redraws. Sizes and counts are not pushed, so refreshSummary has
        // to be called separately for the listeners to see the change.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = (AppInfo) iterator.next();
            appInfo.setChecked(checked); // 设置所有的选择状态为checked
        }
        notifyDataSetChanged();
    }

    /**
     * 更新状态
     */
    public final void refreshSummary() {
        // Counts and sums the checked entries in one pass. For example, 4 entries with two
        // checked, of 3 MB and 1 MB, give 4 MB and onPartSelected(2); all 4 checked gives
        // onAllSelected(4).
        long totalSize = 0;
        int selectedCount = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = (AppInfo) iterator.next();
            if (appInfo.isChecked()) {
                totalSize += appInfo.getFileSize();
                selectedCount++;
            }
        }
        sizeListener.onSizeChanged(totalSize);
        if (selectionListener != null) {
            // On an empty list selectedCount and getCount are both 0; the zero test runs first, so
            // it reports none rather than all.
            if (selectedCount == 0) {
                selectionListener.onNoneSelected();
            } else if (selectedCount == getCount()) {
                selectionListener.onAllSelected(selectedCount);
            } else {
                selectionListener.onPartSelected(selectedCount);
            }
        }
    }

    /**
     * 获取item数目
     */
    public final int getCount() {
        return items.size();
    }

    /**
     * 获取指定position的item
     */
    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View appInfoView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // Inflates and caches the child views only when there is no row to recycle.
        if (appInfoView == null) {
            appInfoView = inflater.inflate(R.layout.listview_depth_clear_item, null);
            holder = new ItemViewHolder();
            holder.nameView = ((TextView) appInfoView.findViewById(R.id.depth_item_name_textview));
            holder.sizeView = ((TextView) appInfoView.findViewById(R.id.depth_item_size_textview));
            holder.pathView = ((TextView) appInfoView.findViewById(R.id.depth_item_path_textview));
            holder.checkView = ((ImageView) appInfoView.findViewById(R.id.depth_item_checked_imageview));
            appInfoView.setTag(holder);
        } else {
            holder = (ItemViewHolder) appInfoView.getTag();
        }
        // 从集合中获取数据
        final AppInfo appInfo = ((AppInfo) items.get(position));
        holder.nameView.setText(appInfo.getFileName());
        holder.sizeView.setText(SizeFormatter.formatSizeWithDecimal(appInfo.getFileSize())); // 大小
        holder.pathView.setText(appInfo.getFilePath()); // 路径
        // Set on every bind because a recycled row keeps the icon of its earlier entry.
        if (appInfo.isChecked()) {
            holder.checkView.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.checkView.setImageResource(R.drawable.checkbox_uncheck);
        }
        // 设置Item的点击事件
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                appInfo.setChecked(!appInfo.isChecked()); // 翻转item选择状态
                // Pushes the new totals to the listeners, then redraws so the icon shows the
                // flipped state.
                refreshSummary(); // 刷新item状态
                notifyDataSetChanged();
            }
        });
        return appInfoView;
    }

    private final class ItemViewHolder {
        private ImageView checkView; // 选择item控件
        private TextView nameView, sizeView, pathView; // 名称，大小，路径
    }
}
