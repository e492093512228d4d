package com.melnovio.fast.clean.listener;

/**
 * Told how many items of a list are selected: none, some or all. "Some selected" is the same event
 * as "part selected".
 */
public interface ProcessSelectListener {
	void onNoneSelected();

	void onPartSelected(int count);

	void onAllSelected(int count);

	default void onSomeSelected(int count) {
		onPartSelected(count);
	}
}
