package com.melnovio.fast.clean.listener;

/**
 * Told the total size (bytes) of the selected items; onMemoryChanged is the same event.
 */
public interface MemoryListener {
	void onSizeChanged(long size);

	default void onMemoryChanged(long memory) {
		onSizeChanged(memory);
	}
}
