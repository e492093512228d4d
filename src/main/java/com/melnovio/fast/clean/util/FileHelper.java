package com.melnovio.fast.clean.util;

/**
 * Same job as FileUtils under the name the app manager uses.
 */
public final class FileHelper {

    public static void deleteRecursively(String path) {
        FileUtils.deleteRecursively(path);
    }
}
