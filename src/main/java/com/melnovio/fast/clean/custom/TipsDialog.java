package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.view.View;

/**
 * Confirmation dialog of the junk screen: title, message, an extra view and two buttons. It is
 * the app's CustomDialog under the names the junk screen uses; the positive button is the right
 * one. A button's listener must dismiss the dialog itself.
 */
public final class TipsDialog {
	private CustomDialog dialog;

	public TipsDialog(Context context) {
		this.dialog = new CustomDialog(context);
	}

	public final void setTitle(int resId) {
		dialog.setTitle(resId);
	}

	public final void setMessage(int resId) {
		dialog.setMessage(resId);
	}

	public final void setContentView(View view) {
		dialog.addCustomView(view);
	}

	public final void setPositiveButton(int resId, View.OnClickListener listener) {
		dialog.setRightButton(resId, listener);
	}

	public final void setNegativeButton(int resId, View.OnClickListener listener) {
		dialog.setLeftButton(resId, listener);
	}

	public final void show() {
		dialog.show();
	}

	public final void dismiss() {
		dialog.dismiss();
	}
}
