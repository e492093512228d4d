package com.melnovio.fast.clean.listener;

/**
 * The same selection events under the names the junk screen implements.
 */
public interface SelectionListener extends ProcessSelectListener {
	void onNoneSelected();

	void onPartSelected(int count);

	void onAllSelected(int count);

	default void onSelectionCleared() {
		onNoneSelected();
	}

	default void onItemSelected(int count) {
		onAllSelected(count);
	}

	default void onItemDeselected(int count) {
		onPartSelected(count);
	}
}
