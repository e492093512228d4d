/*
 * Opens a mail composer through an ACTION_SENDTO intent with a mailto: URI, passing the one given
 * address as the recipient.
 */
package com.melnovio.fast.clean.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ads.acb.vcb.pro.R;

public final class Mail {

	public static final void sendEmail(Context context, String email) {
		Uri uri = Uri.parse("mailto:"); 
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri); 
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		try {
			// Throws if the package cannot be resolved; mail is then not opened
			context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A failed launch shows a toast, but a failure in the outer check is only logged.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.open_mail_error, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
	}
	
}
