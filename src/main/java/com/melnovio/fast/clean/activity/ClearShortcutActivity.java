package com.melnovio.fast.clean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the home-screen shortcut and the notification's boost button: runs the process
 * manager in auto-clean mode and closes.
 */
public class ClearShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = new Intent(this, ProcessManagerActicity.class);
        intent.putExtra("auto_clean", 1);
        startActivity(intent);
        finish();
    }
}
