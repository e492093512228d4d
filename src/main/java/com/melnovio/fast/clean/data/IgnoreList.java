package com.melnovio.fast.clean.data;

import android.content.Context;

import com.melnovio.fast.clean.db.KeepListManager;

public final class IgnoreList {

	/**
	 * A package on the keep list is left out of process lists.
	 */
	public static boolean isIgnored(Context context, String packageName) {
		return KeepListManager.isInKeepList(context, packageName);
	}

}
