/*
 * Shows ApplicationInfo entries as rows with a name, an icon and a checkbox. Ticking the checkbox
 * or tapping the row flips the entry's enabled field. The flipped value then decides whether the
 * package is added to or removed from the list kept by KeepListManager. Each bind first shows the
 * system default app icon and starts an AsyncTask that loads the real one. The task is stored in
 * the row's holder so that the next bind of a recycled row can cancel it.
 */
package com.melnovio.fast.clean.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.db.KeepListManager;

import java.util.ArrayList;

/**
 * 显示保留应用列表的适配器
 *
 */
public final class KeepAppAdapter extends BaseAdapter{
	private Context context; //上下文
	private ArrayList items;//要显示的数据
	private LayoutInflater inflater;//填充器
	private Drawable defaultIcon;//默认的图标
	private PackageManager packageManager;//包管理器
	public KeepAppAdapter(Context context, ArrayList items)
	{
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Fetched once and reused on every row while that row's icon is still loading.
		defaultIcon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
		packageManager = context.getPackageManager();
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
	 * 布局的文件的ViewHolder
	 */
	final class ViewHolder{
		private TextView nameView;//名字
		private CheckBox checkBox;//勾选
		private ImageView iconView;//图标
		AsyncTask loadTask;//AsyncTask
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_keep_item, null);
			
			vh = new ViewHolder();
			vh.nameView = (TextView) convertView.findViewById(R.id.keep_item_name_textview);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.keep_item_state_checkbox);
			vh.iconView = (ImageView) convertView.findViewById(R.id.keep_item_icon_imageview);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
			// A recycled row always carries the task from its last bind. Cancelling it means a
			// late result for the previous item never reaches onPostExecute.
			vh.loadTask.cancel(true);
		}
		
		final ApplicationInfo info = (ApplicationInfo) items.get(position);
		vh.nameView.setText(info.name);//设置应用名称
        
        vh.iconView.setImageDrawable(defaultIcon);//设置应用的默认图标
        
        final ViewHolder finalVH = vh;//view holder引用
        
        // The tick reflects the enabled field of the in-memory object, not a fresh read from
        // KeepListManager.
        if (info.enabled) {
        	vh.checkBox.setChecked(true);
		} else {
			vh.checkBox.setChecked(false);
		}
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flip first, then act on the result: true adds the package, false removes it, and
				// the checkbox is updated to match.
				info.enabled = !info.enabled;
				if (info.enabled) {
					KeepListManager.add(context, info.packageName);
					finalVH.checkBox.setChecked(true);
				} else {
					KeepListManager.remove(context, info.packageName);
					finalVH.checkBox.setChecked(false);
				}
			}
		});
        
		// info and the holder are fixed when the task is created, so the icon it sets belongs to
		// this bind's item unless the task is cancelled.
		vh.loadTask = new AsyncTask() {
			private ViewHolder viewHolder;
			@Override
			protected Object doInBackground(Object... params) {
				viewHolder = ((ViewHolder[]) params)[0];
				Drawable icon = info.loadIcon(packageManager);
				return icon;
			}
			@Override
			protected void onPostExecute(Object result) {
				Drawable icon = (Drawable) result;
				viewHolder.iconView.setImageDrawable(icon);
			}
		}.execute(new ViewHolder[]{finalVH});
		
      // The row body repeats the checkbox toggle, so both paths leave the field, the stored list
      // and the tick in agreement.
      convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			info.enabled = !info.enabled;
			if (info.enabled) {
				KeepListManager.add(context, info.packageName);
				finalVH.checkBox.setChecked(true);
			} else {
				KeepListManager.remove(context, info.packageName);
				finalVH.checkBox.setChecked(false);
			}
		
		}
	});
	return convertView;	
	}


}
