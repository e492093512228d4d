package com.melnovio.fast.clean.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;

/**
 * Progress dialog using its own layout, preset with the uninstall loading text.
 */
public final class IosProgressDialog extends ProgressDialog {

	private String message = null;
	private TextView messageView;

	public IosProgressDialog(Context context) {
		super(context);
		message = context.getString(R.string.app_uninstall_loading);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the search key so it cannot act while the dialog is up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setMessage(CharSequence string) {
		super.setMessage(string);
		if (string != null) {
			// Kept for onCreate: before the dialog is created its layout has no view to write to.
			message = string.toString();
			messageView = (TextView) findViewById(R.id.ios_progress_msg);
			if (messageView != null) messageView.setText(string);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ios_progress_dialog);
		messageView = (TextView) findViewById(R.id.ios_progress_msg);

		// Shows the constructor's text, or the last one given to setMessage.
		if (message != null) {
			messageView.setText(message);
		}
	}
}
