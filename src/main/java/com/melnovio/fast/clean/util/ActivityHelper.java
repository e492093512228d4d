package com.melnovio.fast.clean.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;

/**
 * Sets up the shared title bar (layout title_bar): its title text and its back button. The
 * screens call the same two jobs under several names; each name forwards to one body.
 */
public final class ActivityHelper {

	public static void setTitle(Activity activity, int resId) {
		((TextView) activity.findViewById(R.id.banner_title_textview)).setText(resId);
	}

	public static void setTitle(Activity activity, String title) {
		((TextView) activity.findViewById(R.id.banner_title_textview)).setText(title);
	}

	public static void setTitleText(Activity activity, int resId) {
		setTitle(activity, resId);
	}

	public static void setBannerTitle(Activity activity, int resId) {
		setTitle(activity, resId);
	}

	public static void setupTitle(Activity activity, int resId) {
		setTitle(activity, resId);
	}

	/**
	 * Shows the back button; a tap finishes the screen with the slide animation. A screen may
	 * replace this listener with its own.
	 */
	public static void initTitleBar(final Activity activity) {
		View back = activity.findViewById(R.id.banner_back_imageview);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	public static void initTitleBar(Activity activity, int resId) {
		setTitle(activity, resId);
		initTitleBar(activity);
	}

	public static void setupBackButton(Activity activity) {
		initTitleBar(activity);
	}

	public static void initBanner(Activity activity) {
		initTitleBar(activity);
	}

	public static void setupBack(Activity activity) {
		initTitleBar(activity);
	}

	/**
	 * Gives the status bar the title bar's colour where the system allows it (API 21+).
	 */
	public static void initStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.banner_bg));
		}
	}

}
