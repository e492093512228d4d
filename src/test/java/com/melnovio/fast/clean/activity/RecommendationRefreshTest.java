/*
 * Checks that the home screen starts ScreenOpenService and, on the refresh broadcast, picks a
 * recommendation from stored data. The test installs packages through the package manager's
 * shadow, stores an offer list and a push list, sends the broadcast, and reads MainActivity's
 * private fields by reflection to see what was chosen.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.imlucky.AdJsonStore;
import com.melnovio.fast.clean.imlucky.ScreenOpenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The home screen's recommendation: stored offers and push packages checked against installed ones. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationRefreshTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a private field of MainActivity by name; getDeclaredField throws if no field has that
     * name.
     */
    private static Object field(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private void install(String pkg) {
        // A bare PackageInfo carrying only the package name is what the installed check sees.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void refreshBroadcastPicksTheFirstStoredPackageNotInstalled() throws Exception {
        Host.giveFigures();
        install("com.offer.installed");
        install("com.push.installed");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Host.idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenOpenService.class.getName(), service.getComponent().getClassName());
        // Nothing is pending before any offers or push packages are stored.
        assertNull(field(home, "pendingPackageName"));

        // what ScreenOpenService stores before it sends the broadcast
        AdJsonStore.setAdJson(app, "[{\"PackageName\":\"com.offer.installed\",\"Title\":\"Offer\"}]");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("superadjson_string",
                "{\"push\":[{\"pname\":\"com.push.installed\"},{\"pname\":\"com.push.new\"},{\"pname\":\"com.push.later\"}]}")
                .commit();
        app.sendBroadcast(new Intent("com.melnovio.fast.clean.RefreshBroadcast"));
        Host.idle();
        // The push list is walked in order: com.push.installed is installed and skipped, so
        // com.push.new is picked ahead of com.push.later, and the single offer's package is
        // installed, leaving pendingOffer null.
        assertEquals("com.push.new", field(home, "pendingPackageName"));
        assertNull(field(home, "pendingOffer"));
    }
}
