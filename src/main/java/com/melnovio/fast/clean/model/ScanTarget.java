package com.melnovio.fast.clean.model;

/**
 * One scan rule: a folder (relative to the storage root), its shown name, the package(s) it
 * belongs to (comma-separated) and whether it starts checked.
 */
public final class ScanTarget {
	private String path;
	private String name;
	private String packageName;
	private boolean defaultChecked;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isDefaultChecked() {
		return defaultChecked;
	}

	public void setDefaultChecked(boolean defaultChecked) {
		this.defaultChecked = defaultChecked;
	}
}
