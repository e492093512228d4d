/*
 * Lists ApplicationInfo entries, each with a name, an icon and a checkbox that reflects the
 * entry's enabled field. Tapping the checkbox or anywhere on the row flips that field and calls
 * AppStateHelper.enable or disable for the package. Icons load off the UI thread in one AsyncTask
 * per bind. The row first shows the system default app icon, and the task replaces it when it
 * finishes. Each ViewHolder keeps its task, so a recycled row can cancel the load for its previous
 * item before starting a new one.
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
import com.melnovio.fast.clean.db.AppStateHelper;

import java.util.ArrayList;

/**
 * Rows of the apps whose start at boot can be switched on or off
 *
 */
public final class BootStartAdapter extends BaseAdapter{
	private Context context; //上下文
	private ArrayList items;//要显示的数据
	private LayoutInflater inflater;//填充器
	private Drawable defaultIcon;//默认的图标
	private PackageManager packageManager;//包管理器
	public BootStartAdapter(Context context, ArrayList items)
	{
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Loaded once here and shown on every row until that row's own icon arrives.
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
			// loadTask is assigned on every bind below, so a recycled row always has one.
			// cancel(true) stops an unfinished load for the old item from reaching onPostExecute
			// and overwriting the new item's icon.
			vh.loadTask.cancel(true);
		}
		
		final ApplicationInfo info = (ApplicationInfo) items.get(position);
		vh.nameView.setText(info.name);//设置应用名称
        
        vh.iconView.setImageDrawable(defaultIcon);//设置应用的默认图标
        
        final ViewHolder finalVH = vh;//view holder引用
        
        // The checkbox starts from the in-memory enabled field, not from AppStateHelper.
        if (info.enabled) {
        	vh.checkBox.setChecked(true);
		} else {
			vh.checkBox.setChecked(false);
		}
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The field is flipped first, and its new value picks the call: true calls enable,
				// false calls disable, and the checkbox is set to match.
				info.enabled = !info.enabled;
				if (info.enabled) {
					AppStateHelper.enable(context, info.packageName);
					finalVH.checkBox.setChecked(true);
				} else {
					AppStateHelper.disable(context, info.packageName);
					finalVH.checkBox.setChecked(false);
				}
			}
		});
        
      // A tap on the row body does the same toggle as the checkbox, so the two stay in step.
      convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			info.enabled = !info.enabled;
			if (info.enabled) {
				AppStateHelper.enable(context, info.packageName);
				finalVH.checkBox.setChecked(true);
			} else {
				AppStateHelper.disable(context, info.packageName);
				finalVH.checkBox.setChecked(false);
			}
		
		}
	});
	
		// The holder is passed as the task parameter, and info is captured from this bind. The
		// loaded icon is therefore always for the item the row held when the task started.
		vh.loadTask = new AsyncTask() {
			private ViewHolder viewHolder;
			@Override
			protected Object doInBackground(Object... params) {
				// The cast works because execute receives a ViewHolder array as its varargs.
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
	return convertView;	
	}


}
