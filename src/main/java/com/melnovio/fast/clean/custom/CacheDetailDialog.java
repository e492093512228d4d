package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Detail dialog of one cache entry: the app's icon and name, a content view and two buttons. It
 * is the app's UninstallDialog layout under the names the junk screen uses. The negative button
 * only dismisses; the positive button's listener must dismiss the dialog itself.
 */
public final class CacheDetailDialog {
	private UninstallDialog dialog;

	public CacheDetailDialog(Context context) {
		this.dialog = new UninstallDialog(context);
	}

	public final void setTitle(String title) {
		dialog.setTitle(title);
	}

	public final void setIcon(Drawable icon) {
		dialog.setIcon(icon);
	}

	public final void setContentView(View view) {
		dialog.addCustomView(view);
	}

	public final void setNegativeButton(String text) {
		dialog.setLeftButton(text);
	}

	public final void setPositiveButton(String text, View.OnClickListener listener) {
		dialog.setRightButton(text, listener);
	}

	public final void show() {
		dialog.show();
	}

	public final void dismiss() {
		dialog.dismiss();
	}
}
