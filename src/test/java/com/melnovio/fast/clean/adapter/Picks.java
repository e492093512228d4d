package com.melnovio.fast.clean.adapter;

import com.melnovio.fast.clean.listener.SelectionListener;
import com.melnovio.fast.clean.listener.SizeListener;

/** Hears an adapter's selection events as the junk screen does, keeping the last of each. */
final class Picks implements SelectionListener, SizeListener {
    long size = -1;
    String event = "";

    @Override
    public void onSizeChanged(long size) {
        this.size = size;
    }

    @Override
    public void onNoneSelected() {
        event = "none";
    }

    @Override
    public void onPartSelected(int count) {
        event = "part " + count;
    }

    @Override
    public void onAllSelected(int count) {
        event = "all " + count;
    }
}
