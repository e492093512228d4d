package com.melnovio.fast.clean.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ads.acb.vcb.pro.R;

public final class Mail {

	/**
	 * The recipient goes in EXTRA_EMAIL, not the mailto URI. If no app handles SENDTO, a toast is
	 * shown instead of a crash.
	 */
	public static final void sendEmail(Context contexts, String email) {
		Uri uri = Uri.parse("mailto:"); 
		Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
		it.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		try {
			// Throws if the package cannot be resolved; mail is then not opened
			contexts.getPackageManager().getPackageInfo(contexts.getPackageName(), 0);
			try {
				contexts.startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(contexts, R.string.open_mail_error, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
	}
	
}
