/*
 * Drives the two screens the home menu opens, about and feedback, through Robolectric. Each test
 * takes the intent that HomeMenu builds, starts the activity from it, clicks its views and reads
 * which intent the application recorded next. The about screen is expected to show the version and
 * to open its page link as a plain view intent until a package of version code 18 or higher is
 * installed; from then on the link goes to that package's handler class. Its contact and help
 * entries hand off to the same mail intent. Feedback sends that mail as soon as it is created and
 * finishes.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static final String ADDRESS = "contact@mail.example";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks and returns the next intent the application shadow recorded, or null if the click
     * started nothing. Each call consumes one recorded intent, so the order of clicks and reads
     * must match.
     */
    private Intent click(Activity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The expected mail: a sendto action with a bare mailto scheme as its data, and the address
     * carried only in the email extra.
     */
    private static void assertMail(Intent mail) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{ADDRESS}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** Home menu "about": the version, the Facebook page (in its app from version 18 on), Twitter and mail. */
    @Test
    public void aboutShowsTheVersionAndOpensItsTargets() {
        Intent open = HomeMenu.open(R.string.about);
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("v 1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());

        Intent page = click(about, R.id.tv_facebook);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://social.example/app-page", page.getDataString());
        // No component while the package is absent, so any app that handles the view intent may
        // open the link.
        assertEquals(null, page.getComponent());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Version 17 is installed but is below 18, so the next click still leaves the component
        // unset.
        facebook.versionCode = 17;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertEquals(null, click(about, R.id.tv_facebook).getComponent());
        // Installing the same package again, now at version code 18, is expected to aim the link
        // at its handler class.
        facebook.versionCode = 18;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        page = click(about, R.id.tv_facebook);
        assertEquals("com.facebook.katana.IntentUriHandler", page.getComponent().getClassName());
        assertEquals("https://social.example/app-page", page.getDataString());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent twitter = click(about, R.id.tv_twitter);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://microblog.example/app-account", twitter.getDataString());
        assertMail(click(about, R.id.tv_contact));
        assertMail(click(about, R.id.tv_help_us));

        // with no mail app the screen stays and says so
        shadowOf(app).checkActivities(true);
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // as on a device without a mail app; the screen is expected to show its error toast
        // instead.
        about.findViewById(R.id.tv_contact).performClick();
        assertEquals(app.getString(R.string.open_mail_error), ShadowToast.getTextOfLatestToast());
    }

    /** Home menu "feedback": a mail to the About screen's address, and the screen closes. */
    @Test
    public void feedbackOpensMail() {
        Intent open = HomeMenu.open(R.string.feedback);
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        // Only create(), not setup(): the mail is expected to go out during onCreate, and the
        // activity should already be finishing.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).create().get();
        assertMail(shadowOf(app).getNextStartedActivity());
        assertTrue(feedback.isFinishing());
    }
}
