/*
 * Serializable record of one file's size, path, display title and checked state, filled through
 * setters and read back through getters. The checked state stays false until setChecked is called.
 */
package com.melnovio.fast.clean.custom;

import java.io.Serializable;

public class FileItem implements Serializable{
	private long size;
	private String path;
	private String title;
	private boolean checked;

	public final long getSize() {
		return size;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * @return 文件路径
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * @return 是否被选中
	 */
	public final boolean isChecked() {
		return checked;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}
	
}
