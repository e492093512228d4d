/*
 * Mutable holder for one entry's name, category, icon, size, selection flag and a list of
 * sub-items. Callers fill it through the setters and read it back through the getters, and no
 * value is checked.
 */
package com.melnovio.fast.clean.custom;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AppInfo {
	private String name;
	private int category;
	private Drawable icon;
	private boolean selected;
	private long size;
	/**
	 * Raw list with no fixed element type. getSubItems hands back this same list object, so
	 * changes made through it show up here.
	 */
	private ArrayList subItems;

	public final String getName() {
		return name;
	}

	public final void setCategory(final int category) {
		this.category = category;
	}

	public final void setSize(final long size) {
		this.size = size;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSubItems(ArrayList subItems) {
		this.subItems = subItems;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}


	public final Drawable getIcon() {
		return this.icon;
	}

	public final long getSize() {
		return this.size;
	}
	
	public final ArrayList getSubItems() {
		return subItems;
	}
	
	public final boolean isSelected() {
		return selected;
	}
}
