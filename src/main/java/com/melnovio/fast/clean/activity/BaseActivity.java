package com.melnovio.fast.clean.activity;

import android.app.Activity;

/**
 * Common parent of the app's screens. The screens only use the Activity API through it; the
 * shared title bar is set up by ActivityHelper.
 */
public class BaseActivity extends Activity {

}
