package com.melnovio.fast.clean.listener;

/**
 * The junk screen's name for ProcessSelectListener.
 */
public interface SelectionListener extends ProcessSelectListener {
}
