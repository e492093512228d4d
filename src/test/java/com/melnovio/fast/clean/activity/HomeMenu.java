package com.melnovio.fast.clean.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the home screen from the launcher and taps one entry of its "more" menu. */
final class HomeMenu {

    private HomeMenu() {
    }

    /** The intent the home screen starts for the menu entry titled by titleRes. */
    static Intent open(int titleRes) {
        return open(RuntimeEnvironment.getApplication().getString(titleRes));
    }

    /** The intent the home screen starts for the menu entry titled name. */
    static Intent open(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Host.giveFigures();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        main.findViewById(R.id.rl_main_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.menu_list_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.menu_item_title);
            if (title.getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu entry " + name);
    }
}
