package com.melnovio.fast.clean.custom;

import java.util.ArrayList;

/**
 * A big-file category (0 music, 1 video, 2 document, 3 other) as the junk screen names it:
 * title is the name, items the sub-items, checked the selection and type the category.
 */
public final class BigFileGroup extends AppInfo {
	public final String getTitle() {
		return getName();
	}

	public final void setTitle(String title) {
		setName(title);
	}

	public final ArrayList getItems() {
		return getSubItems();
	}

	public final void setItems(ArrayList items) {
		setSubItems(items);
	}

	public final void setChecked(boolean checked) {
		setSelected(checked);
	}

	public final void setType(int type) {
		setCategory(type);
	}
}
