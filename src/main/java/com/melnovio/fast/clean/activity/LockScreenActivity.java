/*
 * Locks the screen through DevicePolicyManager and then finishes at once. When started with the
 * from_receiver extra it locks only if LockScreenReceiver is already an active device admin.
 * Otherwise it locks when admin is active, or, when it is not, opens the system prompt asking the
 * user to add that receiver as a device admin.
 */
package com.melnovio.fast.clean.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melnovio.fast.clean.receiver.LockScreenReceiver;

public class LockScreenActivity extends Activity {

	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Names the admin receiver that both isAdminActive and the add-admin request refer to.
		adminComponent = new ComponentName(this, LockScreenReceiver.class);
		
		boolean isFromReceiver = getIntent().getBooleanExtra("from_receiver", false);
		if(isFromReceiver){
			boolean admin = devicePolicyManager.isAdminActive(adminComponent);
			if (admin) {
				// lockNow needs an active admin; on the receiver path, without one, nothing
				// happens and no prompt is shown.
				devicePolicyManager.lockNow();
			}
		} else {
			boolean active = devicePolicyManager.isAdminActive(adminComponent);
	        Log.i("debug", "active admin : " + active);
	        if (!active) {
	            try {
	                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
	                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
	                startActivity(intent);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        } else {
	        	devicePolicyManager.lockNow();
	        }
		}
		// Reached in every branch, so the activity never stays on screen.
		finish();
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	    }
}
