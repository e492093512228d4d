package com.melnovio.fast.clean.util;

public final class PathJoiner {

    /**
     * Plain concatenation: join("/mnt/sdcard", "/DCIM/") gives "/mnt/sdcard/DCIM/".
     */
    public static String join(String first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }
}
