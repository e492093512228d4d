package com.melnovio.fast.clean.util;

import android.os.Environment;

public final class CacheDirs {

    /**
     * The external storage root without a trailing "/", for example "/mnt/sdcard".
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
