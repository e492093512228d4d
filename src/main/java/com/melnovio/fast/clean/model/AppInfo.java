/*
 * Mutable data holder for one row of the cleaning lists: identity (name, package, path), icon,
 * byte sizes, process memory and pid, selection and install state, and a sort letter. Every
 * accessor reads or writes a single field with no validation or copying. Because the aliases share
 * fields, a value written through one name is read back through all the others, and the last write
 * wins.
 */
package com.melnovio.fast.clean.model;

import android.graphics.drawable.Drawable;

/**
 * One listed app, apk, process or junk entry. Several screens name the same value differently:
 * name/appName/label/fileName, path/filePath, size/fileSize/cleanableSize, memory/memorySize,
 * checked/selected, date/lastModified and codeSize/totalSize each read and write one field.
 */
public class AppInfo {
	/**
	 * Written by setName, setAppName and setLabel. getFileName has no setter of its own, so file
	 * entries get their name through one of those three.
	 */
	private String name;
	private String packageName;
	/**
	 * Set only by setPath; getFilePath returns the same string.
	 */
	private String path;
	private Drawable icon;
	/**
	 * Holds bytes. getSize, getFileSize and getCleanableSize all return it, so the cleanable
	 * amount of a row is the same number shown as its size.
	 */
	private long size;
	private long cacheSize;
	/**
	 * Shared with the totalSize accessors. For example, setCodeSize(10) followed by
	 * setTotalSize(25) makes getCodeSize return 25.
	 */
	private long codeSize;
	private long memory;
	/**
	 * Like the other numeric fields, this is 0 until set, and the boolean flags start false.
	 */
	private int pid;
	private boolean checked;
	private boolean installed;
	private boolean enabled;
	/**
	 * Written only through setLastModified and read only through getDate.
	 */
	private long date;
	private String versionName;
	private String versionText;
	private String sortLetter;
	private String sourceDir;
	private String odexPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppName() {
		return name;
	}

	public void setAppName(String appName) {
		this.name = appName;
	}

	public String getLabel() {
		return name;
	}

	public void setLabel(String label) {
		this.name = label;
	}

	public String getFileName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilePath() {
		return path;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getFileSize() {
		return size;
	}

	public long getCleanableSize() {
		return size;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public long getCodeSize() {
		return codeSize;
	}

	public void setCodeSize(long codeSize) {
		this.codeSize = codeSize;
	}

	public long getTotalSize() {
		return codeSize;
	}

	public void setTotalSize(long totalSize) {
		this.codeSize = totalSize;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public long getMemorySize() {
		return memory;
	}

	public void setMemorySize(long memorySize) {
		this.memory = memorySize;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelected() {
		return checked;
	}

	public void setSelected(boolean selected) {
		this.checked = selected;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the last-modified time in milliseconds
	 */
	public long getDate() {
		return date;
	}

	public void setLastModified(long lastModified) {
		this.date = lastModified;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionText(String versionText) {
		this.versionText = versionText;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public void setSourceDir(String sourceDir) {
		this.sourceDir = sourceDir;
	}

	public void setOdexPath(String odexPath) {
		this.odexPath = odexPath;
	}
}
