package com.melnovio.fast.clean.model;

/**
 * Result of the thumbnail scan: the folder, how many files it holds and their total size.
 */
public final class FolderInfo {
	private String path;
	private int count;
	private long totalSize;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
