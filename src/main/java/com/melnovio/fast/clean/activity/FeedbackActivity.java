package com.melnovio.fast.clean.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melnovio.fast.clean.util.Mail;

/**
 * Opens a mail to the support address and finishes. It has no layout.
 */
public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mail.sendEmail(this, "contact@mail.example");
		finish();
	}
}
