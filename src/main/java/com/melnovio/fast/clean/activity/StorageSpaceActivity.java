/*
 * Shows a storage breakdown screen that splits device space into media, apps, other and free, with
 * a ring chart that redraws in steps. onCreate works out total and available space on the UI
 * thread, using cached preference values when both are present and summing storage volumes
 * otherwise. It then starts a background thread that gets media size (cached or from FileUtils)
 * and app size (cached or from getAppStorageSize), and derives "other" by subtraction. Each label
 * update is posted back with runOnUiThread. getAppStorageSize waits on each package's stats
 * callback, and here it is only called from that background thread.
 */
package com.melnovio.fast.clean.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.custom.CircleBar;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.FileUtils;
import com.melnovio.fast.clean.util.Logger;
import com.melnovio.fast.clean.util.SizeFormatter;
import com.melnovio.fast.clean.util.StorageInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The screen keeps no fields; all figures live in locals captured by the anonymous runnables in
 * onCreate.
 */
public class StorageSpaceActivity extends BaseActivity {
    /**
     * 获取所有应用占有内存
     */
    @SuppressLint("NewApi")
    public final long getAppStorageSize() {
        // Adds cache size plus code size for each installed package that has a source directory.
        // Packages are measured one after another, and each waits for its own stats callback.
        // Returns 0 if the package list is null.
        long mAppStorage = 0;
        PackageManager pm = getPackageManager();
        // GET_UNINSTALLED_PACKAGES can also return entries whose applicationInfo or sourceDir is
        // missing, and those are skipped just below.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo == null || applicationInfo.sourceDir == null) {
                    continue;
                }
                final AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(applicationInfo.packageName);
                // A fresh one-count latch per package, so each wait ends only on that package's
                // own callback.
                final CountDownLatch latch = new CountDownLatch(1);
                try {
                    // getPackageSizeInfo is looked up by reflection. If the lookup or the call
                    // throws, the catch prints the trace before await is reached, and the APK
                    // length fallback below supplies the code size.
                    pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                            .invoke(pm, new Object[] { appInfo.getPackageName(), new IPackageStatsObserver.Stub() {
                                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                                                    if (pStats != null) {
                                                        // 获取缓存大小
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                            // From Honeycomb the cache figure also includes
                                                            // external cache.
                                                            appInfo.setCacheSize(pStats.cacheSize + pStats.externalCacheSize);
                                                        } else {
                                                            appInfo.setCacheSize(pStats.cacheSize);
                                                        }
                                                        // 获取代码大小
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                            // From Ice Cream Sandwich external code is added
                                                            // too. Older branches sum fewer fields.
                                                            appInfo.setCodeSize(pStats.codeSize + pStats.dataSize + pStats.externalDataSize + pStats.externalCodeSize + pStats.externalObbSize);
                                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                            appInfo.setCodeSize(pStats.codeSize + pStats.dataSize + pStats.externalDataSize + pStats.externalObbSize);
                                                        } else {
                                                            appInfo.setCodeSize(pStats.codeSize + pStats.dataSize);
                                                        }
                                                    }
                                                    // Counted down whether or not pStats is null, so a
                                                    // package with no stats still releases the wait. Its
                                                    // sizes stay unset here.
                                                    latch.countDown();
                                                }
                                            } });
                    // Blocks this thread until the observer counts down, so appInfo's sizes are
                    // read only after the callback has written them.
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Where the platform refuses the lookup (it throws, or answers without stats), the
                // package's APK file still gives its code size.
                if (appInfo.getCodeSize() == 0) {
                    appInfo.setCodeSize(new File(applicationInfo.sourceDir).length());
                }
                // For example, a 2 MB cache and 30 MB code add 32 MB to the running total.
                long appSize = appInfo.getCacheSize() + appInfo.getCodeSize();
                mAppStorage += appSize;

            }
        }
        return mAppStorage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        ActivityHelper.setTitleText(this, R.string.storage);
        ActivityHelper.initTitleBar(this);
        // Views are held in final locals so the runnables posted from the worker thread can update
        // them.
        final TextView mAppSizeTextView = (TextView) findViewById(R.id.app_size_textview);
        final TextView mMediaSizeTextview = (TextView) findViewById(R.id.media_size_textview);
        final TextView mOtherSizeTextView = (TextView) findViewById(R.id.other_size_textview);
        final TextView mAvilSizeTextView = (TextView) findViewById(R.id.avil_size_textview);
        
        long mTotalSize = StorageInfo.getInternalTotalSize();
        long mAvaSize = StorageInfo.getInternalAvailableSize();
        long mSdTotal = StorageInfo.getExternalTotalSize();
        long mSdAva = StorageInfo.getExternalAvailableSize();
        // Both cached values must be nonzero to be used. When they are, the volume sums below are
        // skipped entirely.
        final long mTotalMemory = PreferenceManager.getDefaultSharedPreferences(this).getLong("total_memory", 0);
        final long mAvailRealMemory = PreferenceManager.getDefaultSharedPreferences(this).getLong("ava_memory", 0);
        final long mAvailMemory;
        if(mTotalMemory != 0 && mAvailRealMemory != 0){
            mTotalSize = mTotalMemory;
            mAvailMemory = mAvailRealMemory;
        }else{
            
            // External storage is added when either its total or its available size formats
            // differently from internal storage. A volume reporting the same formatted figures as
            // internal storage is therefore not counted twice.
            if (!SizeFormatter.isSameFormattedSize(mSdTotal, mTotalSize) || !SizeFormatter.isSameFormattedSize(mSdAva, mAvaSize)) {
                mTotalSize += mSdTotal;
                mAvaSize += mSdAva;
            }
            String in = Environment.getExternalStorageDirectory().getAbsolutePath();
            String sd = StorageInfo.getSecondaryStoragePath();
            // A secondary volume counts only if its path is non-empty and differs from the primary
            // external path. Its total must also be positive and differ from the primary external
            // total.
            if (!TextUtils.isEmpty(sd) && !in.equals(sd)) {
                long mExtTotal = StorageInfo.getTotalSize(sd);
                long mExtAva = StorageInfo.getAvailableSize(sd);
                if (mExtTotal > 0) {
                    if (mExtTotal != mSdTotal) {
                        mTotalSize += mExtTotal;
                        mAvaSize += mExtAva;
                    }
                }
            }
            mAvailMemory = mAvaSize;
        }
        
        final CircleBar circleBar = (CircleBar) findViewById(R.id.memory_chart_view);
        // Final copies are needed because the Runnable below can only capture effectively final
        // locals.
        final long finalTotalSize = mTotalSize;
        final long finalAvailableSize = mAvailMemory;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A stored value of 0 means no cached media size, so images, video and audio are
                // measured instead.
                long mMediaStorage = PreferenceManager.getDefaultSharedPreferences(StorageSpaceActivity.this).getLong("media_memory", 0);
                if(mMediaStorage == 0){
                    //get media size             
                    long mImageStorage =FileUtils.getImageSize(StorageSpaceActivity.this); 
                    long mVideoStorage = FileUtils.getVideoSize(StorageSpaceActivity.this);
                    long mAudioStorage = FileUtils.getAudioSize(StorageSpaceActivity.this);
                    mMediaStorage = mImageStorage+mAudioStorage+mVideoStorage; 
                }
                final long finalMediaStorage = mMediaStorage;
                // Percent of total. For example, 8 GB of media on a 64 GB total gives 12.5. With a
                // zero total, the float division yields Infinity or NaN rather than throwing.
                final float mMediaProgress = SizeFormatter.roundOneDecimal((mMediaStorage * 100f / finalTotalSize));
                Logger.log("debug", "mediaProgress : " + mMediaProgress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMediaSizeTextview.setText(SizeFormatter.formatSizeWithDecimal(finalMediaStorage) + " " + mMediaProgress + "%");
                    }
                });
              //get app size
                long mAppStorage = PreferenceManager.getDefaultSharedPreferences(StorageSpaceActivity.this).getLong("app_memory", 0);
                if(mAppStorage == 0){
                    mAppStorage = getAppStorageSize();
                }
                final long finalAppStorage = mAppStorage;
                final float mAppProgress = SizeFormatter.roundOneDecimal((mAppStorage * 100f / finalTotalSize));
                Logger.log("debug", "appProgress : " + mAppProgress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAppSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(finalAppStorage) + " " + mAppProgress + "%");
                    }
                });
                
             //get other size  OTHER = TOTAL-AVAILABLE-APP-MEDIA
                final long mOtherSize = finalTotalSize - finalAvailableSize - mAppStorage-mMediaStorage;
                // Derived from the already rounded media and app percents. With the figures above,
                // used is 68.75, minus 12.5 for media and about 15.6 for apps, which leaves about
                // 40.65 before rounding.
                final float mOtherProgress = SizeFormatter.roundOneDecimal((finalTotalSize - finalAvailableSize) * 100f / finalTotalSize - mMediaProgress - mAppProgress);
                
                Logger.log("debug", "otherProgress : " + mOtherProgress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOtherSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(mOtherSize) + " " + mOtherProgress + "%");
                    }
                });
                // Taken as the remainder of 100, so the four slices add to 100 up to rounding; the
                // example gives about 31.3.
                final float mAvailProgress = SizeFormatter.roundOneDecimal(100f - mOtherProgress - mMediaProgress - mAppProgress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAvilSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(finalAvailableSize) + " " + mAvailProgress + "%");
                        // The same slices are passed with a step argument of 1, then 2, 3 and 4,
                        // posted at 0, 1, 2 and 3 seconds.
                        circleBar.setData(mMediaProgress, mAppProgress, mOtherProgress, mAvailProgress, 1 ,finalTotalSize);
                        circleBar.setProgressText(String.valueOf(mAvailProgress));
                        // The Handler is created inside the runOnUiThread block, so it binds to
                        // the main looper and its delayed runnables touch the chart on the UI
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                circleBar.setData(mMediaProgress, mAppProgress, mOtherProgress, mAvailProgress, 2, finalTotalSize);
                                circleBar.setProgressText(String.valueOf(mAvailProgress));
                            }

                        }, 1000);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                circleBar.setData(mMediaProgress, mAppProgress, mOtherProgress, mAvailProgress, 3, finalTotalSize);
                                circleBar.setProgressText(String.valueOf(mAvailProgress));
                            }

                        }, 2000);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                circleBar.setData(mMediaProgress, mAppProgress, mOtherProgress, mAvailProgress, 4, finalTotalSize);
                                circleBar.setProgressText(String.valueOf(mAvailProgress));
                            }

                        }, 3000);
                    }
                });
            }
        }).start();
    }

    /**
     * Only forwards to the base class. Sizes are measured in onCreate alone, so returning to this
     * screen does not remeasure.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    
}
