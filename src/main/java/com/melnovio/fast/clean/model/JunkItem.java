package com.melnovio.fast.clean.model;

/**
 * One entry found by the junk scan: an app cache, a cache folder, an apk file, an ad folder or a
 * residual folder.
 */
public final class JunkItem extends AppInfo {
	private String apkPath;
	private boolean hasChildren;
	private int versionCode;

	/**
	 * The residual and ad scans name their items by the rule's description, so it is the name.
	 */
	public void setDescription(String description) {
		setName(description);
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
