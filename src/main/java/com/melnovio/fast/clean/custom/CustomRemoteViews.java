/*
 * A RemoteViews subclass that adds nothing beyond the base constructor.
 */
package com.melnovio.fast.clean.custom;

import android.widget.RemoteViews;

public class CustomRemoteViews extends RemoteViews {
	public CustomRemoteViews(String packageName, int layoutId) {
		super(packageName, layoutId);
	}
}
