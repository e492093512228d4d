package com.melnovio.fast.clean.listener;

/**
 * The junk screen's name for MemoryListener.
 */
public interface SizeListener extends MemoryListener {
}
