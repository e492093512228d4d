/*
 * Plain data holder for one group header: title, icon, number of children and a checked flag, read
 * and written directly with no checks.
 */
package com.melnovio.fast.clean.model;

import android.graphics.drawable.Drawable;

/**
 * Header of one group in an expandable list. count/childCount and checked/selected each name one
 * field.
 */
public class AppGroup {
	private String title;
	private Drawable icon;
	private int count;
	private boolean checked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getChildCount() {
		return count;
	}

	public void setChildCount(int childCount) {
		this.count = childCount;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * A value set here is read back through isChecked, because it writes the same flag as
	 * setChecked.
	 */
	public void setSelected(boolean selected) {
		this.checked = selected;
	}
}
