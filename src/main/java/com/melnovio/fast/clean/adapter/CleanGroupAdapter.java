package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.AppGroup;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.listener.MemoryListener;
import com.melnovio.fast.clean.listener.ProcessSelectListener;
import com.melnovio.fast.clean.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * groups and childLists are parallel: childLists.get(i) holds the AppInfo children of
 * groups.get(i), so both lists must stay the same length and order.
 */
public final class CleanGroupAdapter extends BaseExpandableListAdapter {
    private ArrayList groups;

    private ArrayList childLists;

    private Context context;

    private LayoutInflater inflater;

    private ProcessSelectListener countListener;

    private MemoryListener sizeListener;
    
    /**
     * Adapter.
     */
    public CleanGroupAdapter(Context context, ArrayList groups,
            ArrayList childLists) {
        this.groups = groups;
        this.childLists = childLists;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * 
     * @Title: updateSummary.
     * @Description: update summary infomation.
     * 
     */
    public void updateSummary() {
    	long totalSize = 0;
        boolean isAllSelected = true;
        for (Iterator listIterator = childLists.iterator(); listIterator
                .hasNext();) {
            ArrayList items = (ArrayList) listIterator.next();
            if (items != null && items.size() > 0) {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    AppInfo info = (AppInfo) iterator.next();

                    if (info != null && info.isChecked()) {
                        totalSize +=  info.getCleanableSize();
                    } else {
                        isAllSelected = false;
                    }
                }
            }
        }
        
        sizeListener.onSizeChanged(totalSize);
        if (isAllSelected) {
            countListener.onAllSelected(0);
        } else {
            countListener.onSomeSelected(0);
        }
    }

    /**
     * Keeps the group's count equal to its child list size after removal. Listeners are not
     * updated here.
     */
    public void removeChild(int groupPosition, int childPosition) {
        ((ArrayList) childLists.get(groupPosition)).remove(childPosition);
        ((AppGroup) groups.get(groupPosition)).setCount(
                ((ArrayList) childLists.get(groupPosition)).size());
        notifyDataSetChanged();
    }
    
    /**
     * 
     * @Title: setCountListener.
     * @Description: set Count Listener.
     */
    public void setCountListener(ProcessSelectListener listener) {
        this.countListener = listener;
    }
    
    /**
     * 
     * @Title: setSizeListener.
     * @Description: set Size Listener.
     */
    public void setSizeListener(MemoryListener sizeListener) {
        this.sizeListener = sizeListener;
    }
    
    /**
     * 
     * @Title: selectAll.
     * @Description: select all.
     */
    public void selectAll(boolean isSelected) {
    	long totalSize = 0L;
        for (int i = 0; i < groups.size(); i++) {
            AppGroup group = (AppGroup) groups.get(i);
            group.setChecked(isSelected);

            ArrayList children = (ArrayList) childLists
                    .get(i);
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                AppInfo info = (AppInfo) iterator.next();

                info.setChecked(isSelected);
                totalSize += info.getCleanableSize();
            }
        }
        notifyDataSetChanged();
        if (isSelected) {
        	sizeListener.onSizeChanged(totalSize);
        } else {
        	sizeListener.onSizeChanged(0);
        }
    }
    
    /**
     * 
     * @Title: getSelectedChildren.
     * @Description: get Selected Children.
     */
    public ArrayList getSelectedChildren() {
        ArrayList selected = new ArrayList();
        for (int i = 0; i < groups.size(); i++) {
            if (((AppGroup) groups.get(i)).isChecked()) {
                selected.addAll((ArrayList) childLists
                        .get(i));
            } else {
                ArrayList children = (ArrayList) childLists
                        .get(i);
                Iterator iterator = children.iterator();
                while (iterator.hasNext()) {
                    AppInfo info = (AppInfo) iterator.next();

                    if (info.isChecked()) {
                        selected.add(info);
                    }
                }
            }
        }
        return selected;
    }

    /**
     * 
     * @ClassName: GroupHolder.
     * @Description: group holder.
     * 
     */
    private final class GroupHolder {
        private TextView titleView;

        private TextView countView;

        private ImageView iconView;

        private ImageView checkView;
    }

    /**
     * 
     * @ClassName: ChildHolder.
     * @Description: child holder.
     * 
     */
    private final class ChildHolder {
        private TextView versionView;

        private TextView nameView;

        private TextView sizeView;

        private ImageView iconView;

        private ImageView checkView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList childs = (ArrayList) childLists.get(groupPosition);
        return childs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Shows getLabel and getSize. The summary totals use getCleanableSize instead.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.expandlistview_child_item_layout, null);
            childHolder = new ChildHolder();
            childHolder.versionView = (TextView) convertView
                    .findViewById(R.id.clear_trash_child_version_textview);
            childHolder.nameView = (TextView) convertView
                    .findViewById(R.id.clear_trash_child_name_textview);
            childHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.clear_trash_child_cachesize_textview);
            childHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.clear_trash_child_icon_imageview);
            childHolder.checkView = (ImageView) convertView
                    .findViewById(R.id.clear_trash_child_checked_imageview);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        final AppInfo info = (AppInfo) ((ArrayList) childLists
                .get(groupPosition)).get(childPosition);
        childHolder.nameView.setText(info.getLabel());
        childHolder.versionView.setVisibility(View.GONE);
        childHolder.sizeView.setText(context.getString(
                R.string.memory_size_title, SizeFormatter
                        .formatSizeWithDecimal(info.getSize())));
        childHolder.checkView.setVisibility(View.VISIBLE);
        if (info.isChecked()) {
            childHolder.checkView
                    .setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            childHolder.checkView
                    .setBackgroundResource(R.drawable.checkbox_uncheck);
        }
        childHolder.iconView.setImageDrawable(info.getIcon());
        childHolder.iconView.setVisibility(View.VISIBLE);
        childHolder.checkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                info.setChecked(!info.isChecked());
                // The image is updated on the held view right away, before the redraw below.
                if (info.isChecked()) {
                    childHolder.checkView
                            .setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    childHolder.checkView
                            .setBackgroundResource(R.drawable.checkbox_uncheck);
                }
                ArrayList items = (ArrayList) childLists
                        .get(groupPosition);
                // A group counts as checked only when every child is checked; an empty group
                // counts as checked.
                boolean isAllSelected = true;
                for (Iterator iterator = items.iterator(); iterator
                        .hasNext();) {
                    AppInfo child = (AppInfo) iterator.next();

                    if (!child.isChecked()) {
                        isAllSelected = false;
                        break;
                    }
                }
                ((AppGroup) groups.get(groupPosition))
                        .setChecked(isAllSelected);

                updateSummary();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList childs = (ArrayList) childLists.get(groupPosition);
        return childs.size();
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.expandlistview_group_item_layout, null);
            groupHolder = new GroupHolder();
            groupHolder.titleView = (TextView) convertView
                    .findViewById(R.id.clear_trash_group_title_textview);
            groupHolder.countView = (TextView) convertView
                    .findViewById(R.id.clear_trash_group_count_textview);
            groupHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.clear_trash_group_icon_imageview);
            groupHolder.checkView = (ImageView) convertView
                    .findViewById(R.id.clear_trash_group_checked_imageview);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        final AppGroup tempGroup = ((AppGroup) groups.get(groupPosition));
        groupHolder.titleView.setText(tempGroup.getTitle());
        groupHolder.countView.setVisibility(View.VISIBLE);
        String count = String.valueOf(tempGroup.getCount());
        groupHolder.countView.setText(count);
        groupHolder.iconView.setImageDrawable(tempGroup.getIcon());
        groupHolder.checkView.setVisibility(View.VISIBLE);
        if (tempGroup.isChecked()) {
            groupHolder.checkView
                    .setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            groupHolder.checkView
                    .setBackgroundResource(R.drawable.checkbox_uncheck);
        }
        // Toggling a group pushes its new state to all of its children.
        groupHolder.checkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tempGroup.setChecked(!tempGroup.isChecked());
                ArrayList items = (ArrayList) childLists
                        .get(groupPosition);
                for (Iterator iterator = items.iterator(); iterator
                        .hasNext();) {
                    AppInfo child = (AppInfo) iterator.next();
                    child.setChecked(tempGroup.isChecked());

                }
                updateSummary();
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
