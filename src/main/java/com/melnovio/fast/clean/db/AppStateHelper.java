package com.melnovio.fast.clean.db;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.RootUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Whether an app may start at boot. The choice is stored per package in the "bootstart" file of
 * AppSettings and, with root access, applied by enabling or disabling the app's boot receivers.
 */
public final class AppStateHelper {

    public static void enable(Context context, String packageName) {
        AppSettings.setBootStart(context, packageName, true);
        apply(context, packageName, true);
    }

    public static void disable(Context context, String packageName) {
        AppSettings.setBootStart(context, packageName, false);
        apply(context, packageName, false);
    }

    /**
     * Applies every stored choice again, since an app update brings its boot receivers back.
     */
    public static void refresh(Context context) {
        Map states = context.getSharedPreferences("bootstart", Context.MODE_PRIVATE).getAll();
        Iterator iterator = states.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            apply(context, (String) entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
        }
    }

    private static void apply(Context context, String packageName, boolean enabled) {
        if (!RootUtils.hasRootAccess(context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent,
                PackageManager.GET_DISABLED_COMPONENTS);
        for (ResolveInfo info : receivers) {
            RootUtils.execCommand((enabled ? "pm enable " : "pm disable ") + packageName + "/" + info.activityInfo.name);
        }
    }
}
