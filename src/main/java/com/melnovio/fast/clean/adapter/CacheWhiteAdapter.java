/*
 * Fills list rows for installed apps from a list that the owning screen keeps growing. getView
 * reuses a row's ViewHolder through the view tag and cancels that row's earlier icon load. It then
 * shows the label, the tick and the default icon, and starts a background icon load.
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
import com.melnovio.fast.clean.db.KeepAppStore;

import java.util.ArrayList;

/**
 * Rows of the cache ignore list, built like KeepAppAdapter: the items are ApplicationInfo objects
 * whose enabled field is the row's checked state, and ticking a row adds the app to KeepAppStore
 * or removes it.
 */
public final class CacheWhiteAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; the owning screen appends to this same list and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private Drawable defaultIcon;
	private PackageManager packageManager;

	public CacheWhiteAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Loaded once and shown on each row until that row's own icon arrives.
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
		// Ids are positions, so an item inserted at the head shifts the ids of all items after it.
		return position;
	}

	final class ViewHolder {
		private TextView nameView;
		private CheckBox checkBox;
		private ImageView iconView;
		AsyncTask loadTask;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_keep_item, null);
			vh = new ViewHolder();
			vh.nameView = (TextView) convertView.findViewById(R.id.keep_item_name_textview);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.keep_item_state_checkbox);
			vh.iconView = (ImageView) convertView.findViewById(R.id.keep_item_icon_imageview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// Stops the old row's icon from landing on the recycled row.
			vh.loadTask.cancel(true);
		}

		// Final so that the listener and icon task made in this bind keep the item of this bind.
		final ApplicationInfo info = (ApplicationInfo) items.get(position);
		final ViewHolder finalVH = vh;
		vh.nameView.setText(info.name);
		vh.iconView.setImageDrawable(defaultIcon);
		// Set on every bind because a recycled checkbox still holds the previous item's state.
		vh.checkBox.setChecked(info.enabled);

		// The checkbox and the whole row run the same toggle.
		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips before the store call, so its new value picks keepApp or
				// removeApp.
				info.enabled = !info.enabled;
				if (info.enabled) {
					KeepAppStore.keepApp(context, info.packageName);
				} else {
					KeepAppStore.removeApp(context, info.packageName);
				}
				finalVH.checkBox.setChecked(info.enabled);
			}
		};
		vh.checkBox.setOnClickListener(toggle);
		convertView.setOnClickListener(toggle);

		vh.loadTask = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return info.loadIcon(packageManager);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A cancelled AsyncTask does not reach onPostExecute, so only a load still bound
				// to this row sets the icon.
				finalVH.iconView.setImageDrawable((Drawable) result);
			}
		}.execute();
		return convertView;
	}

}
