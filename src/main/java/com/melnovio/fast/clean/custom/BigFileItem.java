package com.melnovio.fast.clean.custom;

/**
 * A big file as the junk screen names it: name is the title.
 */
public final class BigFileItem extends FileItem {
	public final String getName() {
		return getTitle();
	}

	public final void setName(String name) {
		setTitle(name);
	}
}
