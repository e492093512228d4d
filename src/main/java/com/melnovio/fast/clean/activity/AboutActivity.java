/*
 * Shows the about screen, with the app's version name and four tappable rows. Two rows open fixed
 * web pages and two start an email to one contact address. onCreate makes this activity the click
 * listener for all four rows, so every tap goes through onClick by view id.
 */
package com.melnovio.fast.clean.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.ApkInfoUtils;
import com.melnovio.fast.clean.util.Mail;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout facebookButton;
	private LinearLayout twitterButton;
	private LinearLayout contactButton;
	private LinearLayout helpUsButton;
	private TextView versionText;
	private Context context;

	/**
	 * Chooses the action from the clicked view's id; ids not listed fall to default and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		String appPkgName;
		switch (v.getId()) {
			case R.id.tv_facebook :
				appPkgName = "com.facebook.katana";
				// The named package's handler component is targeted only when that package is
				// installed with version code 18 or higher. A version code of 17, or no install at
				// all, falls back to openUrl with the same address.
				if (ApkInfoUtils.isInstalled(this, appPkgName) && ApkInfoUtils.getVersionCode(this, appPkgName) >= 18) {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(appPkgName, "com.facebook.katana.IntentUriHandler"));
					intent.setData(Uri.parse("https://social.example/app-page"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					openUrl("https://social.example/app-page");
				}
				break;

			case R.id.tv_twitter :
				openUrl("https://microblog.example/app-account");
				break;

			// Both ids share one case, so the contact and help-us rows behave identically.
			case R.id.tv_contact :
			case R.id.tv_help_us :
				Mail.sendEmail(this, "contact@mail.example");
				break;
			default :
				break;
		}
	}

	/**
	 * Sends a plain ACTION_VIEW intent and leaves the choice of handler to the system.
	 */
	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
		versionText = (TextView) findViewById(R.id.tv_version_name);
		facebookButton = (LinearLayout) findViewById(R.id.tv_facebook);
		twitterButton = (LinearLayout) findViewById(R.id.tv_twitter);
		contactButton = (LinearLayout) findViewById(R.id.tv_contact);
		helpUsButton = (LinearLayout) findViewById(R.id.tv_help_us);
		ActivityHelper.setTitle(this, R.string.about);
		ActivityHelper.initTitleBar(this);

		// The label is "v " followed by the package's version name; for example, version name 2.0
		// is shown as "v 2.0".
		String versionName = ApkInfoUtils.getVersionName(this, getPackageName());
		versionText.setText("v " + versionName);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		helpUsButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
