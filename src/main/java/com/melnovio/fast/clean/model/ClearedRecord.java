package com.melnovio.fast.clean.model;

/**
 * One day's row of the cleaned-space history: the day (yyyy-MM-dd) and the bytes cleaned on it.
 * date/clearedTime and size/clearedSize each name one field.
 */
public final class ClearedRecord {
	private String date;
	private long size;

	public String getClearedTime() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getClearedSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
