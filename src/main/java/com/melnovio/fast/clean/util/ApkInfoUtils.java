package com.melnovio.fast.clean.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.AppInfo;

import java.io.File;

public final class ApkInfoUtils {

    /**
     * The external storage root without a trailing "/"; the same value as CacheDirs.rootPath.
     */
    public static String externalPath = CacheDirs.rootPath;

    /**
     * Download folders that the apk scan walks first. Each ends with "/".
     */
    public static String[] downloadDirs = new String[] {
            PathJoiner.join(externalPath, "/" + Environment.DIRECTORY_DOWNLOADS + "/")
    };

    /**
     * Folders that the apk scans leave out with all they hold, and so do not save. Every entry
     * ends with "/" because the scans join a directory path with "/" before comparing.
     */
    public static String[] scanExcludeDirs() {
        return new String[] {
            PathJoiner.join(ApkInfoUtils.externalPath, "/gameloft/"),
            PathJoiner.join(ApkInfoUtils.externalPath, "/OpenRecovery/"),
            PathJoiner.join(ApkInfoUtils.externalPath, "/Camera/"),
            PathJoiner.join(ApkInfoUtils.externalPath, "/LOST.DIR/"),
            PathJoiner.join(ApkInfoUtils.externalPath, "/DCIM/"),
            PathJoiner.join(ApkInfoUtils.externalPath, "/clearmaster_zds/systembackup/")
        };
    }

    /**
     * Whether the folder at dirPath is one of scanExcludeDirs or lies inside one.
     */
    public static boolean isExcluded(String dirPath) {
        for (String excluded : scanExcludeDirs()) {
            if (PathJoiner.join(dirPath, "/").startsWith(excluded)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills label, package name, icon, size, version text and installed state from the apk at
     * info's path. Returns false when the file cannot be read as a package.
     */
    public static boolean parseApkInfo(Context context, AppInfo info) {
        String path = info.getPath();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            return false;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Label and icon are loaded from the archive itself once its paths are set
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        info.setName(appInfo.loadLabel(pm).toString());
        info.setPackageName(packageInfo.packageName);
        info.setIcon(appInfo.loadIcon(pm));
        info.setSize(new File(path).length());
        info.setVersionText(context.getString(R.string.app_version_name, packageInfo.versionName));
        info.setInstalled(isInstalled(context, packageInfo.packageName));
        return true;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return PackageUtils.isInstalled(context, packageName);
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns null when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
