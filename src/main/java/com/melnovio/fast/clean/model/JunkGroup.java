package com.melnovio.fast.clean.model;

import java.util.ArrayList;

/**
 * Result of the empty-folder scan: the folders found (as files and as paths) and their total size.
 */
public final class JunkGroup {
	private ArrayList files;
	private ArrayList paths;
	private long totalSize;

	public ArrayList getFiles() {
		return files;
	}

	public void setFiles(ArrayList files) {
		this.files = files;
	}

	public ArrayList getPaths() {
		return paths;
	}

	public void setPaths(ArrayList paths) {
		this.paths = paths;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
