/*
 * Main screen of a phone-cleaning app: it draws animated gauges for RAM use, storage use and
 * battery temperature, and routes taps to the cleaning, app-manager, storage and detail screens. A
 * single Handler on the main thread drives every gauge through self-rescheduling message codes,
 * and the battery broadcast, onResume and the rocket animations feed it. onCreate registers two
 * receivers (unregistered in onDestroy), builds the overflow menu, and starts background threads
 * that seed the keep list and store media and app sizes in default preferences. A rocket animation
 * can open the boost screen for a result, and onActivityResult then plays the landing animation
 * and makes the screen clickable again.
 */
package com.melnovio.fast.clean.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.acb.vcb.pro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melnovio.fast.clean.db.AppStateHelper;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.custom.CustomDialog;
import com.melnovio.fast.clean.custom.MemoImageView;
import com.melnovio.fast.clean.custom.StorImageView;
import com.melnovio.fast.clean.custom.TempImageView;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.model.WhitelistEntry;
import com.melnovio.fast.clean.model.CleanItem;
import com.melnovio.fast.clean.menu.MenuEntry;
import com.melnovio.fast.clean.menu.MenuListController;
import com.melnovio.fast.clean.util.MemoryUtils;
import com.melnovio.fast.clean.util.AppInfoUtils;
import com.melnovio.fast.clean.util.ShortcutHelper;
import com.melnovio.fast.clean.util.FileUtils;
import com.melnovio.fast.clean.util.SizeFormatter;
import com.melnovio.fast.clean.util.PackageChecker;
import com.melnovio.fast.clean.util.StorageInfo;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.imlucky.AdJsonStore;
import com.melnovio.fast.clean.imlucky.ScreenOpenService;
import com.melnovio.fast.clean.service.NotificationService;
import com.melnovio.fast.clean.service.SearchApkService;
import com.xgame.skymob.SkyNew;
import com.xgame.skymob.SkyStart;
import com.yeahmobi.android.http.f;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; the background threads and preference helpers use it as
     * their Context.
     */
    Context appContext;

    RelativeLayout appLayout, junkLayout;

    MemoImageView memoView;
    TempImageView tempView;
    StorImageView storView;
    private ImageView lightView, rocketView;// 灯和火箭
    private Animation lightAnimation, rocketReadyAnimation, rocketDoneAnimation;// 动画
    // 小火箭
    ImageButton cacheButton, filesButton;

    private TextView memoNumText, tempNumText, storNumText, totalDirtyNumText, lastDirtyNumText;

    public static boolean isCleaning = false;

    private boolean isDecreasing = false; // 为 false 时内存百分比逐步下降，为 true 时逐步回升到目标值

    private int storPercent = 0, memoPercent = 0, tempAnimValue = 0;

    /**
     * FaceBook share
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    ImageView mainButton, moreButton;
    /**
     * Raw value of BatteryManager.EXTRA_TEMPERATURE, in tenths of a degree Celsius; readers divide
     * it by 10 before showing or animating it.
     */
    private int temperature;

    /**
     * Value the RAM gauge climbs to. onResume sets it either from a fresh measurement or from the
     * figure saved after a recent clean, and message codes 10003 and 10006 stop climbing when
     * memoPercent reaches it.
     */
    private int memoTargetPercent;

    MenuListController menuController;

    // 微信，桌面，拨号，系统UI
    private String[] whitelistPackages = new String[] {
            "com.android.launcher", "com.tencent.mm", "com.android.phone", "android",
            "com.google.android.gsf", "com.tencent.mobileqq", "com.tencent.padqq",
            "com.android.systemui", "com.lge.quickcover", "com.sec.android.sviewcover"
    };

    private CleanItem selectedItem = null;
    private f pendingOffer = null;

    /**
     * Set only by Handler message 209, which refreshRecommendations sends with the first listed
     * package that is neither installed nor labelled.
     */
    private String pendingPackageName;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkyNew.start(this);
        setContentView(R.layout.activity_main);
        appContext = this;

        // The receiver reruns refreshRecommendations each time the app broadcasts this action;
        // onDestroy unregisters it.
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("com.melnovio.fast.clean.RefreshBroadcast");
        registerReceiver(refreshReceiver, filter);

        // Runs on the main thread before the views are looked up, but it only reads preferences
        // and posts Handler messages, so it does not touch any view.
        refreshRecommendations();

        startService(new Intent(this, ScreenOpenService.class));

        memoView = (MemoImageView) findViewById(R.id.view_memo);
        tempView = (TempImageView) findViewById(R.id.view_temp);
        storView = (StorImageView) findViewById(R.id.view_stor);
        lightView = (ImageView) findViewById(R.id.iv_light);
        rocketView = (ImageView) findViewById(R.id.iv_little_rocket);
        mainButton = (ImageView) findViewById(R.id.iv_main_button);
        moreButton = (ImageView) findViewById(R.id.rl_main_more);
        cacheButton = (ImageButton) findViewById(R.id.ib_main_cache);
        filesButton = (ImageButton) findViewById(R.id.ib_main_files);
        tempNumText = (TextView) findViewById(R.id.tv_main_tempnum);
        memoNumText = (TextView) findViewById(R.id.tv_main_memonum);
        storNumText = (TextView) findViewById(R.id.tv_main_stornum);
        totalDirtyNumText = (TextView) findViewById(R.id.total_clear_dirty_num);
        lastDirtyNumText = (TextView) findViewById(R.id.last_clear_dirty_num);

        appLayout = (RelativeLayout) findViewById(R.id.rl_main_app);
        junkLayout = (RelativeLayout) findViewById(R.id.rl_main_junk);

        // Two rocket animations form a round trip: the ready animation opens the boost screen when
        // it ends, and the done animation runs after that screen returns with result 102 and then
        // starts the RAM drop-and-recover loop.
        rocketReadyAnimation = AnimationUtils.loadAnimation(this, R.anim.rocket_reday);
        rocketDoneAnimation = AnimationUtils.loadAnimation(this, R.anim.rocket_done);
        rocketReadyAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Resetting the flag here makes the next 10006 loop start in its falling phase.
                isDecreasing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Request code 1 tells onActivityResult to make the entry points clickable again;
                // the auto_clean extra is only added on this rocket path, not on the direct taps
                // that open the same screen.
                startActivityForResult(new Intent(MainActivity.this, ProcessManagerActicity.class).putExtra("auto_clean", 1), 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        rocketDoneAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The two totals are read again here because the boost screen that just returned
                // may have updated them.
                long diff = AppSettings.getLastCleanDirtySize(appContext);
                long total = AppSettings.getTotalCleanDirtySize(appContext);
                totalDirtyNumText.setText(getString(R.string.total_clear_dirty,
                        SizeFormatter.formatSizeWithDecimal(total)));
                lastDirtyNumText
                        .setText(getString(R.string.last_clear_dirty,
                                SizeFormatter.formatSizeWithDecimal(diff)));
                // The rocket has landed: the RAM gauge now falls and climbs back to its figure
                // (10006), taking over from the climb that onResume started (10003).
                uiHandler.removeMessages(10003);
                uiHandler.sendEmptyMessage(10006);
            }
        });
        lightAnimation = AnimationUtils.loadAnimation(this, R.anim.by_self);
        LinearInterpolator lin = new LinearInterpolator();
        lightAnimation.setInterpolator(lin);

        moreButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        filesButton.setOnClickListener(this);
        tempView.setOnClickListener(this);
        memoView.setOnClickListener(this);
        storView.setOnClickListener(this);
        appLayout.setOnClickListener(this);
        junkLayout.setOnClickListener(this);

        // The launch counter is raised by one from what AppSettings.getShortCutFirst returns,
        // using commit so the write is done before the getter is read again below. The shortcut
        // and default-reminder blocks act only while that getter returns 1.
        getSharedPreferences("shortcut", Context.MODE_PRIVATE)
                .edit()
                .putInt("short_cut_first",
                        AppSettings.getShortCutFirst(MainActivity.this) + 1)
                .commit();
        if (AppSettings.isShortCut(MainActivity.this)) {
            if (AppSettings.getShortCutFirst(MainActivity.this) == 1) {
                ShortcutHelper.createShortcut(getApplicationContext(),
                        "com.melnovio.fast.clean.activity.ClearShortcutActivity");
            }
        }

        // The defaults are written on the first launch only, so the user's settings stay.
        if (AppSettings.getShortCutFirst(MainActivity.this) == 1) {
            AppSettings.setJunkReminder(MainActivity.this, true);

            AppSettings.setRamReminder(MainActivity.this, true);

            AppSettings.setFileReminder(MainActivity.this, true);

            AppSettings.setApkReminder(MainActivity.this, true);

            AppSettings.setShortCut(MainActivity.this, true);
        }

        // FaceBook
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // timesRate
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Rating prompt counter, keyed to the app version. Any change of version code, up or down,
        // stores the new code and resets the count to 0. On later launches of the same version the
        // count goes 1, 2, 3 and so on, so the dialog appears on the sixth launch after install or
        // update, when the count reaches 5. If getVersionCode fails it returns -1, which differs
        // from any stored code and resets the count each time.
        int oldVersionCode = prefs.getInt("version", 0);
        int times = prefs.getInt("count", 0);
        if (oldVersionCode < getVersionCode() || oldVersionCode > getVersionCode()) {
            prefs.edit().putInt("version", getVersionCode()).commit();
            prefs.edit().putInt("count", 0).commit();
        } else {
            prefs.edit().putInt("count", ++times).commit();
            // Only the exact value 5 shows the dialog, so it appears once per version; later
            // launches pass 5 and never match again.
            if (times == 5) {
                final CustomDialog customDialog = new CustomDialog(appContext);
                customDialog.setTitle(R.string.rate_us);
                customDialog.setMessage(R.string.rate_message);
                customDialog.setRightButton(R.string.rate_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the market scheme throws when no app on the device handles it,
                        // and the inner try then opens the store web page instead; if that also
                        // fails the dialog just closes.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id=com.melnovio.fast.clean"));
                            startActivity(i);
                        } catch (Exception e) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);

                                i.setData(Uri
                                        .parse("http://play.google.com/store/apps/details?id=com.melnovio.fast.clean"));
                                startActivity(i);
                            } catch (Exception ex) {

                            }
                        }
                        customDialog.dismiss();
                    }
                });
                customDialog.setLeftButton(R.string.rate_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.show();

            }
        }

        // Registering for the sticky battery action delivers the last battery state at once, so
        // the temperature text and gauge fill in without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        moreButton.setVisibility(View.INVISIBLE);

        // Each MenuEntry pairs a title and icon with a Runnable that runs when the entry is
        // chosen; entries are added to the controller that is anchored on the more button.
        menuController = new MenuListController(moreButton);

        MenuEntry moreAppsEntry = new MenuEntry();
        moreAppsEntry.setTitle(getString(R.string.more_apps));
        moreAppsEntry.setIcon(getResources().getDrawable(R.drawable.recommend));
        moreAppsEntry.setAction(new Runnable() {
            @Override
            public void run() {

                final Intent intent = new Intent(MainActivity.this, AppManActivity.class);
                startActivity(intent);
            }

        });
        menuController.addEntry(moreAppsEntry);

        MenuEntry recommendYouEntry = new MenuEntry();
        recommendYouEntry.setTitle(getString(R.string.recommend_you));
        recommendYouEntry.setIcon(getResources().getDrawable(R.drawable.recommend));
        recommendYouEntry.setAction(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, AdPageActivity.class));
            }
        });
        menuController.addEntry(recommendYouEntry);

        MenuEntry offerWallEntry = new MenuEntry();
        offerWallEntry.setTitle("Recommend");
        offerWallEntry.setIcon(getResources().getDrawable(R.drawable.recommend));
        offerWallEntry.setAction(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, YeahmobiSimpleWall.class));
            }
        });
        menuController.addEntry(offerWallEntry);

        MenuEntry settingsEntry = new MenuEntry();
        settingsEntry.setTitle(getString(R.string.settings));
        settingsEntry.setIcon(getResources().getDrawable(R.drawable.setting));
        settingsEntry.setAction(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }

        });
        menuController.addEntry(settingsEntry);

        MenuEntry feedbackEntry = new MenuEntry();
        feedbackEntry.setTitle(getString(R.string.feedback));
        feedbackEntry.setIcon(getResources().getDrawable(R.drawable.feedback));
        feedbackEntry.setAction(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
            }
        });
        menuController.addEntry(feedbackEntry);

        MenuEntry rateUsEntry = new MenuEntry();
        rateUsEntry.setTitle(getString(R.string.rate_us));
        rateUsEntry.setIcon(getResources().getDrawable(R.drawable.greetus));
        rateUsEntry.setAction(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=com.melnovio.fast.clean"));
                    startActivity(i);
                } catch (Exception e) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);

                        i.setData(Uri
                                .parse("http://play.google.com/store/apps/details?id=com.melnovio.fast.clean"));
                        startActivity(i);
                    } catch (Exception ex) {

                    }

                }
            }
        });
        menuController.addEntry(rateUsEntry);

        MenuEntry aboutEntry = new MenuEntry();
        aboutEntry.setTitle(getString(R.string.about));
        aboutEntry.setIcon(getResources().getDrawable(R.drawable.about));
        aboutEntry.setAction(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
            }
        });
        menuController.addEntry(aboutEntry);

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (AppSettings.isShowNotificationX(MainActivity.this)) {
                    moreButton.setBackgroundDrawable(null);
                    moreButton.setBackgroundResource(R.drawable.main_more);
                }
                if (!menuController.isShowing()) {
                    menuController.showMenu();
                } else {
                    menuController.hiddenMenu();
                }

            }

        });
        // The share entry is added after the click handlers are set, as the last entry; its action
        // is shareOnFacebook, whose result comes back through onActivityResult.
        MenuEntry shareEntry = new MenuEntry();
        shareEntry.setTitle(getString(R.string.main_share));
        shareEntry.setIcon(getResources().getDrawable(R.drawable.main_share));
        shareEntry.setAction(new Runnable() {
            @Override
            public void run() {
                shareOnFacebook();
            }
        });
        menuController.addEntry(shareEntry);

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!menuController.isShowing()) {
                    menuController.showMenu();
                } else {
                    menuController.hiddenMenu();
                }

            }

        });

        // The keep list is seeded only once. The initKeep flag is written at the end of the
        // thread, after every entry, so if the process dies part way the whole seeding runs again
        // on the next launch.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean hasInit = prefs.getBoolean("initKeep", false);
        if (!hasInit) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each fixed package name becomes a WhitelistEntry that is saved and then
                    // handed to KeepListManager, the same two steps used for launchers and the
                    // keyboard below.
                    for (String pkg : whitelistPackages) {
                        WhitelistEntry entry = new WhitelistEntry();
                        entry.setPackageName(pkg);
                        entry.save();
                        KeepListManager.addEntry(appContext, entry);
                    }

                    // Every activity that answers the HOME intent is a launcher, so each installed
                    // launcher is kept, not only the fixed ones listed in the array.
                    final PackageManager packageManager = getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo info : resolveInfos) {
                        if (info.activityInfo != null) {
                            String packageName = info.activityInfo.packageName;
                            WhitelistEntry entry = new WhitelistEntry();
                            entry.setPackageName(packageName);
                            entry.save();
                            KeepListManager.addEntry(appContext, entry);
                        }
                    }

                    // The default input method is stored as a component name, package then slash
                    // then class, for example "a.b.ime/.KeyService"; the text before the first
                    // slash, "a.b.ime", is the package that is kept. Values without a slash are
                    // skipped.
                    String defaultIME = Settings.Secure.getString(
                            getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                    if (!TextUtils.isEmpty(defaultIME) && defaultIME.contains("/")) {
                        String packageName = defaultIME.substring(0, defaultIME.indexOf("/"));
                        WhitelistEntry entry = new WhitelistEntry();
                        entry.setPackageName(packageName);
                        entry.save();
                        KeepListManager.addEntry(appContext, entry);
                    }

                    prefs.edit().putBoolean("initKeep", true).commit();
                }
            }).start();

        }

        // AppStateHelper.refresh runs on its own thread so that its work stays off the main thread
        // during startup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppStateHelper.refresh(appContext);

            }
        }).start();

        // Media totals and installed app sizes are measured off the main thread, because
        // getInstalledAppsSize blocks on a latch once for each package. The results are stored
        // under media_memory and app_memory for other screens to read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long imageSize = FileUtils.getImageSize(MainActivity.this);
                long audioSize = FileUtils.getAudioSize(MainActivity.this);
                long total = imageSize + FileUtils.getVideoSize(MainActivity.this) + audioSize;
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                        .putLong("media_memory", total).commit();

                long memory = getInstalledAppsSize();
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                        .putLong("app_memory", memory).commit();
            }
        }).start();

        // The notification service starts only when the user setting for it is on; the
        // ScreenOpenService started above runs regardless.
        if (AppSettings.isNotificationToggle(this)) {

            startService(new Intent(appContext, NotificationService.class));
        }
    }

    /**
     * Used RAM as a whole percentage, rounded down by integer division. For example, a total of
     * 3000 units with 1200 available gives 1800 used and 1800 * 100 / 3000 = 60. Only the ratio
     * matters, so the units of MemoryUtils do not affect the result.
     */
    private int getRamUsedPercent() {
        long totalMem = MemoryUtils.getTotalMemory();
        long availableMem = MemoryUtils.getAvailableMemory(this);
        long usedMem = totalMem - availableMem;
        return (int) ((usedMem * 100) / totalMem);
    }

    private SharedPreferences prefs;

    // 获取版本信息
    private int getVersionCode() {
        // Returns -1 when the package cannot be found, which the rating counter in onCreate treats
        // as a version change.
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return versionCode;
    }

    /**
     * Created as a field of an activity that runs on the main thread, so it posts to the main
     * looper and may touch views. Each gauge code reschedules itself with a delay until its value
     * reaches its target, which gives a step-by-step animation: 10002 drives storage, 10003 drives
     * RAM, 10004 drives temperature and 10006 drives the RAM drop and recovery after a clean.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 208:
                    break;
                case 209:
                    // Keeps the package chosen by refreshRecommendations and clears any pending
                    // offer, so only one pending recommendation is held at a time.
                    String packageName = (String) msg.obj;

                    pendingPackageName = packageName;
                    pendingOffer = null;
                    break;
                // Storage gauge: one percent every 10 ms until it reaches getTotalUsedPercent. The
                // target is measured again on every tick, so each step rereads storage and
                // rewrites the total_memory and ava_memory preferences.
                case 10002:
                    if (storPercent < getTotalUsedPercent()) {
                        storPercent++;
                        storView.stop();
                        storNumText.setText(new StringBuilder(String.valueOf(storPercent)).append(
                                "%").toString());
                        storView.setProgress(storPercent);
                        uiHandler.sendEmptyMessageDelayed(10002, 10);
                    }
                    break;
                // RAM gauge: climbs from 0 one percent every 10 ms toward memoTargetPercent set in
                // onResume; with a target of 60 that takes about 60 ticks, roughly 0.6 s plus
                // handler delays.
                case 10003:
                    if (memoPercent < memoTargetPercent) {
                        memoPercent++;
                        memoView.stopWave();
                        memoNumText.setText(new StringBuilder(String.valueOf(memoPercent)).append(
                                "%").toString());
                        memoView.setPercent(memoPercent);
                        uiHandler.sendEmptyMessageDelayed(10003, 10);
                    }
                    break;
                // Temperature gauge: with a raw reading of 315 the target is 31, and the value
                // steps by 2 every 20 ms, taking 2, 4, up to 32, where it stops because it is no
                // longer below 31. tempAnimValue is never reset, so later readings only move the
                // gauge if they exceed the value already reached.
                case 10004:
                    int temp = temperature / 10;
                    if (tempAnimValue < temp) {
                        tempAnimValue += 2;
                        tempView.setProgress(tempAnimValue);
                        uiHandler.sendEmptyMessageDelayed(10004, 20);
                    }
                    break;
                // Starts the landing animation, whose end listener fills in the clean totals and
                // begins message 10006.
                case 10005:
                    rocketView.startAnimation(rocketDoneAnimation);
                    break;
                // Two-phase animation after a boost. While isDecreasing is false the gauge falls
                // one percent every 10 ms until it is at most a third of the current RAM use; the
                // flag then flips and the gauge climbs back to memoTargetPercent and stops there.
                // For example, with a target of 60 and 60 percent RAM in use, the gauge falls from
                // 60 to 20 and then climbs back to 60.
                case 10006:
                    if (isDecreasing) {
                        if (memoPercent < memoTargetPercent) {
                            memoPercent++;
                            memoView.stopWave();
                            memoNumText.setText(new StringBuilder(String.valueOf(memoPercent))
                                    .append("%").toString());
                            memoView.setPercent(memoPercent);
                            uiHandler.sendEmptyMessageDelayed(10006, 10);
                        } else {
                            memoView.stopWave();
                            memoNumText.setText(new StringBuilder(String.valueOf(memoPercent))
                                    .append("%").toString());
                            memoView.setPercent(memoPercent);
                            uiHandler.removeMessages(10006);
                        }
                    } else {
                        // The floor is recomputed from live RAM use on every tick, so it follows
                        // memory that is freed while the animation runs.
                        if (memoPercent <= getRamUsedPercent() / 3) {
                            isDecreasing = true;
                        } else {
                            --memoPercent;
                        }
                        memoView.stopWave();
                        memoNumText.setText(new StringBuilder(String.valueOf(memoPercent)).append(
                                "%").toString());
                        memoView.setPercent(memoPercent);
                        uiHandler.sendEmptyMessageDelayed(10006, 10);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 电池温度监听
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // The sticky battery broadcast arrives once at registration and then on each battery
        // change, so the text is refreshed on each update.
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Any other action leaves the stored temperature as it was, and the display below
                // redraws from it.
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            }
            // Tenths become whole degrees before the conversion: a raw 315 gives 31 °C, and 31 *
            // 1.8 + 32 = 87.8, which the int cast truncates to 87 °F.
            int temp = temperature / 10;
            int fahrenheit = (int) ((temp * 1.8) + 32);
            if (AppSettings.getTemperatureUnit(MainActivity.this).equals("Fahrenheit")) { // 如果为华氏度
                tempNumText.setText(new StringBuilder(String.valueOf(fahrenheit)).append("°F")
                        .toString());
            } else {
                tempNumText.setText(new StringBuilder(String.valueOf(temp)).append("℃").toString());
            }// 如果为摄氏度
            // handleMessage is called directly, not posted, so the first gauge step runs inside
            // onReceive; later steps come back through the queue by the delayed resend in code
            // 10004. The temperature placed in obj is not read by that case.
            Message msg = new Message();
            msg.obj = Integer.valueOf(temperature);
            msg.what = 10004;
            uiHandler.handleMessage(msg);
        }
    };

    /**
     * Used storage as a whole percentage across internal and removable storage, also saved as
     * total_memory and ava_memory. Totals from StorageInfo are combined so that a volume reported
     * twice is not counted twice.
     */
    public final int getTotalUsedPercent() {

        long systemTotal = StorageInfo.getSystemTotal();
        long systemAvailabel = StorageInfo.getSystemAvailable();

        long total = StorageInfo.getCurrentTotal();
        long available = StorageInfo.getCurrentAvailable();

        // 当前存储与系统存储不同时，把两者相加
        if (!SizeFormatter.isSameFormattedSize(systemTotal, total)
                || !SizeFormatter.isSameFormattedSize(systemAvailabel, available)) {
            // The two readings are compared after formatting, so sizes that differ only below the
            // shown precision count as the same volume. Example: system 4 GB total with 1 GB free,
            // and current 32 GB total with 8 GB free, differ, so the sums are 36 GB and 9 GB.
            total += systemTotal;
            available += systemAvailabel;
        }

        String primaryStorePath = Environment.getExternalStorageDirectory().getAbsolutePath();// 主内存卡地址
        String externalSdcardPath = StorageInfo.getSdCardPath();// 外置内存卡地址

        // A separate SD card path is only counted when it is non-empty and not the primary
        // external storage path, which keeps the primary volume from being added again.
        if (!TextUtils.isEmpty(externalSdcardPath) && !primaryStorePath.equals(externalSdcardPath)) {
            long externalCardTotal = StorageInfo.getPathTotal(externalSdcardPath);
            long externalAvailabel = StorageInfo.getPathAvailable(externalSdcardPath);

            if (externalCardTotal > 0) {

                // A card whose total equals the system total is taken to be the same volume and is
                // skipped.
                if (!(externalCardTotal == systemTotal)) {
                    total += externalCardTotal;
                    available += externalAvailabel;
                }

            }
        }

        // Two commits per call, and this method runs on every tick of the storage gauge.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("total_memory", total).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("ava_memory", available).commit();

        // Continuing the example, (36 - 9) * 100 / 36 = 75, with integer division rounding down.
        int percent = (int) (((total - available) * 100) / total);
        return percent;
    }

    /**
     * Sums cache plus code, data and external sizes for every installed package, including
     * uninstalled ones kept with data. The method blocks while waiting for each package's stats
     * callback, so it must not run on the main thread; onCreate calls it from a worker thread.
     */
    public final long getInstalledAppsSize() {
        long total = 0;
        final PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo != null && appInfo.sourceDir != null) {
                    final AppInfo info = new AppInfo();
                    info.setPackageName(appInfo.packageName);
                    // One latch per package turns the asynchronous stats callback into a blocking
                    // call: countDown is called inside the callback whether or not stats arrived.
                    final CountDownLatch latch = new CountDownLatch(1);
                    try {
                        // getPackageSizeInfo is not public API, so it is looked up by reflection
                        // with the observer's interface type; on platforms where the lookup fails,
                        // the catch skips straight to the APK fallback below.
                        Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
                                String.class, IPackageStatsObserver.class);
                        getPackageSizeInfo.invoke(pm, info.getPackageName(),
                                new IPackageStatsObserver.Stub() {
                                    @Override
                                    public final void onGetStatsCompleted(PackageStats pStats,
                                            boolean succeeded) {
                                        if (pStats != null) {
                                            // The fields summed depend on API level: external
                                            // cache is added from Honeycomb, and external code is
                                            // added to the total only from Ice Cream Sandwich.
                                            // Lower levels use code plus data only.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                info.setCacheSize(pStats.cacheSize
                                                        + pStats.externalCacheSize);
                                            } else {
                                                info.setCacheSize(pStats.cacheSize);
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                info.setTotalSize(pStats.codeSize + pStats.dataSize
                                                        + pStats.externalDataSize
                                                        + pStats.externalCodeSize
                                                        + pStats.externalObbSize);
                                            } else {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    info.setTotalSize(pStats.codeSize
                                                            + pStats.dataSize
                                                            + pStats.externalDataSize
                                                            + pStats.externalObbSize);
                                                } else {
                                                    info.setTotalSize(pStats.codeSize
                                                            + pStats.dataSize);
                                                }
                                            }
                                        }
                                        latch.countDown();
                                    }
                                });
                        // await has no timeout. If invoke throws, the catch runs before await, and
                        // that package's APK size stands in below.
                        latch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Where the platform refuses the lookup (it throws, or answers without stats),
                    // the package's APK file still gives its code size.
                    if (info.getTotalSize() == 0) {
                        info.setTotalSize(new File(appInfo.sourceDir).length());
                    }
                    // A package's cache is counted on top of its total size, for example 5 MB
                    // cache plus 40 MB total adds 45 MB.
                    total += info.getCacheSize() + info.getTotalSize();
                }
            }
        }
        return total;
    }

    private RefreshReceiver refreshReceiver;

    /**
     * Reloads recommendations each time the app's refresh broadcast arrives; registered in
     * onCreate and unregistered in onDestroy.
     */
    final class RefreshReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            refreshRecommendations();
        }
    }

    /**
     * Builds a list of offers from the JSON array held by AdJsonStore, one per JSON object. optInt
     * and optString return 0 or an empty string for missing keys, so a partial object still yields
     * an entry.
     */
    private ArrayList loadRemoteOffers() {
        ArrayList offers = new ArrayList();
        try {
            String response = AdJsonStore.getAdJson(appContext);
            // A parse or cast error anywhere stops the loop, and the caller gets the offers added
            // before the error; an empty or missing string gives an empty list.
            if (!TextUtils.isEmpty(response)) {
                JSONArray ads = new JSONArray(response);
                if (ads.length() > 0) {
                    for (int i = 0; i < ads.length(); i++) {

                        f offer = new f();

                        // Each element must be a JSON object; anything else throws
                        // ClassCastException, which the outer catch swallows.
                        JSONObject jsonObject = (JSONObject) ads.get(i);

                        offer.a(jsonObject.optInt("ChargeType"));
                        offer.g(jsonObject.optString("ClickRecordUrl"));
                        offer.f(jsonObject.optString("ClickTrackUrl"));
                        offer.h(jsonObject.optString("ConversionTrackUrl"));
                        offer.i(jsonObject.optString("HtmlSnippet"));
                        offer.d(jsonObject.optString("IconImageUrl"));
                        offer.e(jsonObject.optString("ImpressionTrackUrl"));
                        offer.b(jsonObject.optString("MainContent"));
                        offer.c(jsonObject.optString("MainImageUrl"));
                        offer.c(jsonObject.optInt("Height"));
                        offer.j(jsonObject.optString("PackageName"));
                        offer.a(jsonObject.optString("Title"));
                        offer.b(jsonObject.optInt("Width"));

                        offers.add(offer);
                    }
                }
            }
        } catch (Exception e) {
        }
        return offers;
    }

    /**
     * Reads a stored JSON object and returns the pname of each element in its push array. For
     * example {"push":[{"pname":"a.b.c"}]} gives ["a.b.c"]. A missing key, bad JSON or a
     * non-object element gives whatever was collected before it.
     */
    private ArrayList loadPushPackages() {
        ArrayList result = new ArrayList();
        try {
            String pushJson = PreferenceManager.getDefaultSharedPreferences(appContext).getString(
                    "superadjson_string", "");
            if (!TextUtils.isEmpty(pushJson)) {
                JSONObject push = new JSONObject(pushJson);
                if (push.has("push")) {
                    JSONArray array = push.optJSONArray("push");
                    if (null != array && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            String pname = obj.optString("pname");
                            result.add(pname);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Picks the first recommendation the user does not already have. The first eight offers are
     * checked, then the push packages; the first candidate that is neither installed nor has an
     * app label is sent to the Handler and the method returns at once. The gp_ cleanup at the end
     * only runs when no candidate is found.
     */
    private void refreshRecommendations() {
        ArrayList offers = loadRemoteOffers();

        ArrayList packages = loadPushPackages();
        int count = 0;

        if (null != offers && offers.size() > 0) {
            int length = (offers.size() < 8) ? offers.size() : 8;// 最多检查前 8 个广告
            for (int index = 0; index < length; ++index) {
                f offer = (f) offers.get(index);

                // Both checks must fail for a candidate to be chosen, so a package that is
                // installed or whose label can be read counts as already present.
                boolean isInstalled = PackageChecker.isPackageInstalled(appContext, offer.m());
                boolean hasLabel = !TextUtils.isEmpty(AppInfoUtils.getAppLabel(appContext,
                        offer.m()));
                if (!isInstalled && !hasLabel) {
                    Message msg = new Message();
                    msg.what = 208;
                    msg.obj = offer;
                    uiHandler.sendMessage(msg);
                    return;
                } else {
                    count++;
                }
            }

        }
        // The push list gets the slots left from a budget of ten: if all eight offers are present,
        // count is 8 and only the first two push packages are checked; with no offers, up to ten
        // are checked.
        if (null != packages && packages.size() > 0) {
            int length = 10 - count;
            for (int index = 0; index < length && index < packages.size(); ++index) {
                String packageName = (String) packages.get(index);
                boolean isInstalled = PackageChecker.isPackageInstalled(appContext, packageName);
                boolean hasLabel = !TextUtils.isEmpty(AppInfoUtils.getAppLabel(appContext,
                        packageName));
                if (!isInstalled && !hasLabel) {
                    Message msg = new Message();
                    msg.what = 209;
                    msg.obj = packageName;
                    uiHandler.sendMessage(msg);
                    return;
                }
            }
        }

        // Keys are collected first and rewritten afterwards, each with its own commit. A key
        // counts when it contains "gp_" and its stored text appears within the key; for example
        // key "gp_a.b.c" holding "a.b.c" yields "a.b.c", and "gp_a.b.c" is then set to an empty
        // string.
        ArrayList<String> used = new ArrayList<String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        for (String key : prefs.getAll().keySet()) {
            if (key.contains("gp_") && key.contains(prefs.getString(key, ""))) {
                used.add(key.substring(3));
            }
        }

        // substring(3) drops the first three characters, so the rewritten key only matches the
        // original when "gp_" is at its start.
        for (String g : used) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                    .putString("gp_" + g, "").commit();
        }
    }

    /**
     * Handles three independent cases in order: the boost result, the return from the rocket path,
     * and the share dialog result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result 102 from the boost screen starts the landing animation, which in turn starts the
        // RAM drop-and-recover loop of message 10006.
        if (resultCode == 102) {
            if (null != rocketDoneAnimation) {
                rocketView.startAnimation(rocketDoneAnimation);
            }
        }
        // The boost screen that the rocket opened has returned: the entry points work again.
        if (requestCode == 1) {
            for (View view : new View[]{mainButton, junkLayout, appLayout, moreButton, cacheButton,
                    filesButton, tempView, memoView, storView}) {
                view.setClickable(true);
            }
        }
        // Results under this request code go to the share CallbackManager first, then a toast
        // reports success only for RESULT_OK; a cancel also shows the failure toast.
        if (requestCode == 64208) {
            callbackManager.onActivityResult(requestCode, resultCode, data);

            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplication(),
                        "Shared success!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), "Shared failed!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Routes taps on the gauges and buttons. The cache button and junk area both open daily
     * cleaning, and the files button and app area both open the app manager, each showing the
     * pressed image that onStart resets.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_main_button:
                isDecreasing = false;
                // 是否在过去30秒内进行过清理
                boolean doClean = System.currentTimeMillis() - AppSettings.getCleanTime(appContext, 0) > 1000 * 30;
                // More than 30 s since the last clean opens the boost screen at once without a
                // result code. A clean within the last 30 s plays the rocket instead, and its end
                // listener opens the same screen for result 1.
                if (doClean) {
                    startActivity(new Intent(MainActivity.this, ProcessManagerActicity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    if (null != rocketReadyAnimation) {
                        rocketView.startAnimation(rocketReadyAnimation);
                    }
                    // All entry points are disabled while the rocket runs so that a second tap
                    // cannot queue another launch. onActivityResult sets them clickable again
                    // when the boost screen returns.
                    mainButton.setClickable(false);
                    junkLayout.setClickable(false);
                    appLayout.setClickable(false);
                    moreButton.setClickable(false);
                    cacheButton.setClickable(false);
                    filesButton.setClickable(false);
                    tempView.setClickable(false);
                    memoView.setClickable(false);
                    storView.setClickable(false);
                }
                break;

            case R.id.rl_main_junk:
                cacheButton.setBackgroundResource(R.drawable.main_cache_press);
                startActivity(new Intent(MainActivity.this, DailyClearActivity.class));
                break;

            case R.id.ib_main_cache:
                cacheButton.setBackgroundResource(R.drawable.main_cache_press);
                startActivity(new Intent(MainActivity.this, DailyClearActivity.class));
                break;

            case R.id.rl_main_app:
                filesButton.setBackgroundResource(R.drawable.main_app_manager_press);
                startActivity(new Intent(MainActivity.this, AppManActivity.class));
                break;

            case R.id.ib_main_files:
                filesButton.setBackgroundResource(R.drawable.main_app_manager_press);
                startActivity(new Intent(MainActivity.this, AppManActivity.class));
                break;

            case R.id.view_memo:
                startActivity(new Intent(MainActivity.this, ProcessManagerActicity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.view_temp:
                startActivity(new Intent(MainActivity.this, SystemDetailActivity.class));
                break;

            case R.id.view_stor:
                startActivity(new Intent(MainActivity.this, StorageSpaceActivity.class));
                break;
        }

    }

    /**
     * The light animation is restarted after a configuration change handled in place, but only if
     * it had already started, so it keeps running on the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (null != lightAnimation && lightView != null
                && lightAnimation.hasStarted()) {
            lightView.clearAnimation();
            lightView.startAnimation(lightAnimation);
        }
    }

    /**
     * Stops the view animations, unregisters both receivers registered in onCreate, and starts
     * SearchApkService as the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        memoView.stopWave();
        storView.stop();
        lightView.clearAnimation();
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(batteryReceiver);
        startService(new Intent(appContext, SearchApkService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each return to the screen redraws the temperature from the last reading and replays the RAM
     * and storage gauges from zero.
     */
    @Override
    protected void onResume() {
        int temp = temperature / 10;
        int fahrenheit = (int) ((temp * 1.8) + 32);
        if (AppSettings.getTemperatureUnit(MainActivity.this).equals("Fahrenheit")) { // 如果为华氏度
            tempNumText.setText(new StringBuilder(String.valueOf(fahrenheit)).append("°F")
                    .toString());
        } else {
            tempNumText.setText(new StringBuilder(String.valueOf(temp)).append("℃").toString());
        }// 如果为摄氏度
        super.onResume();
        SkyStart.onResumeDA();
        // Both gauges restart from zero so that messages 10003 and 10002 animate the full climb
        // again on every resume.
        memoPercent = 0;
        storPercent = 0;
        // 是否在过去30秒内进行过清理，否是统计内存，是读清理后的值
        if (System.currentTimeMillis() - AppSettings.getCleanTime(appContext, 0) > 1000 * 30) {
            memoTargetPercent = getRamUsedPercent();
        } else {
            memoTargetPercent = AppSettings.getCurrentMemo(appContext);
        }
        // The 100 ms delay lets the layout settle before the first step; onStop removes both codes
        // so the loops do not continue in the background.
        uiHandler.sendEmptyMessageDelayed(10003, 100);
        uiHandler.sendEmptyMessageDelayed(10002, 100);

        // The light spins with a linear interpolator set in onCreate, so its speed is even; onStop
        // clears it.
        if (null != lightAnimation) {
            lightView.startAnimation(lightAnimation);
        }
    }

    /**
     * Resets the pressed images set in onClick and shows the stored clean totals before the
     * activity becomes visible.
     */
    @Override
    protected void onStart() {
        cacheButton.setBackgroundResource(R.drawable.main_cache);
        filesButton.setBackgroundResource(R.drawable.main_app_manager);

        long total = PreferenceManager.getDefaultSharedPreferences(appContext).getLong(
                "total_clear_dirty", 0);
        totalDirtyNumText.setText(getString(R.string.total_clear_dirty,
                SizeFormatter.formatSizeWithDecimal(total)));
        long diff = PreferenceManager.getDefaultSharedPreferences(appContext).getLong(
                "last_clear_dirty", 0);
        lastDirtyNumText.setText(getString(R.string.last_clear_dirty,
                SizeFormatter.formatSizeWithDecimal(diff)));
        super.onStart();
    }

    /**
     * The RAM and storage loops reschedule themselves, so removing their pending messages here is
     * what stops them while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        uiHandler.removeMessages(10003);
        uiHandler.removeMessages(10002);
        memoView.stopWave();
        storView.stop();
        lightView.clearAnimation();
    }

    /**
     * Shows a link share built from string resources, but only when ShareDialog reports it can
     * show link content; otherwise nothing happens. The result comes back through
     * onActivityResult.
     */
    public final void shareOnFacebook() {

        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(getResources().getString(R.string.facebook_share_title))
                        .setContentDescription(
                                getResources().getString(R.string.facebook_share_description))
                        .setContentUrl(
                                Uri.parse(getResources().getString(R.string.facebook_share_url)))
                        .build();
                shareDialog.show(content);

            }
        } catch (FacebookException e) {
            Toast.makeText(
                    getApplication(),
                    "Facebook app is not installed",
                    Toast.LENGTH_SHORT).show();
        }

    }
}
