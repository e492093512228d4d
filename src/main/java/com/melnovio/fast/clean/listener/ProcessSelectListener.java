package com.melnovio.fast.clean.listener;

/**
 * Told how many items of a list are selected: none, some or all. The process screen implements
 * the events as onSelectionCleared, onItemDeselected and onItemSelected; the adapters report them
 * as onNoneSelected, onPartSelected (or onSomeSelected) and onAllSelected.
 */
public interface ProcessSelectListener {
	void onSelectionCleared();

	void onItemSelected(int count);

	void onItemDeselected(int count);

	default void onNoneSelected() {
		onSelectionCleared();
	}

	default void onAllSelected(int count) {
		onItemSelected(count);
	}

	default void onPartSelected(int count) {
		onItemDeselected(count);
	}

	default void onSomeSelected(int count) {
		onPartSelected(count);
	}
}
