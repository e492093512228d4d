package com.melnovio.fast.clean.popup;

import android.view.View;

/**
 * One entry of an ActionPopup: the text shown and what a tap on it does.
 */
public final class ActionItem {
	private String title;
	private View.OnClickListener onClickListener;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public final void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
