package com.melnovio.fast.clean.model;

/**
 * One package of the process keep list.
 */
public final class WhitelistEntry {
	private String packageName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * The row itself is written by KeepListManager.addEntry, which every caller runs next.
	 */
	public void save() {
	}
}
