/*
 * Lists installed apps other than this one and marks the ones on the keep list from
 * KeepListManager. An AppLoadTask reads the packages in the background and publishes them one at a
 * time. Each is added on the UI thread with kept apps at the top, so the list fills in while
 * loading runs. The cancelled flag set in onDestroy ends the background loop early.
 */
package com.melnovio.fast.clean.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.adapter.KeepAppAdapter;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.util.ActivityHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppKeepActivity extends BaseActivity {

    private ListView keepListView;
    private Context context;
    private ArrayList appList;
    /**
     * Set on the main thread in onDestroy and checked before each package in doInBackground, so
     * loading stops at the next package.
     */
    private boolean cancelled;
    private KeepAppAdapter keepAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_keep_list);
        ActivityHelper.setTitle(this, R.string.menu_keep_list);
        ActivityHelper.initTitleBar(this);

        keepListView = (ListView) findViewById(R.id.keep_list_listview);

        new AppLoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final class AppLoadTask extends AsyncTask {

        /**
         * Runs on the UI thread before doInBackground, so the list and adapter exist before any
         * progress update arrives.
         */
        @Override
        protected void onPreExecute() {
            appList = new ArrayList();
            keepAdapter = new KeepAppAdapter(context, appList);
            keepListView.setAdapter(keepAdapter);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            PackageManager pm = getPackageManager();
            List packages = pm.getInstalledPackages(0);

            ArrayList keepList = KeepListManager.getKeepList(context);

            if (null != packages) {
                Iterator it = packages.iterator();

                while (it.hasNext()) {
                    if (cancelled) {
                        break;
                    }

                    PackageInfo info = (PackageInfo) it.next();
                    ApplicationInfo appInfo = info.applicationInfo;

                    // Skips this app itself and any entry without a sourceDir.
                    if (null != appInfo && !appInfo.packageName.equals(getPackageName())) {
                        if (null != appInfo.sourceDir) {
                            // The display label is stored in appInfo.name and keep-list membership
                            // in appInfo.enabled, so each ApplicationInfo carries both to the
                            // list.
                            appInfo.name = appInfo.loadLabel(pm).toString();
                            appInfo.enabled = keepList.contains(appInfo.packageName);
                            publishProgress(new ApplicationInfo[]{appInfo});
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            ApplicationInfo[] infos = (ApplicationInfo[]) values;

            if (infos.length > 0) {
                ApplicationInfo info = infos[0];
                // Kept apps are inserted at the front, so they appear in reverse discovery order:
                // kept A, then kept B, gives B, A, and then the others.
                if (info.enabled) {
                    appList.add(0, info);
                } else {
                    appList.add(info);
                }
                keepAdapter.notifyDataSetChanged();
            }
            super.onProgressUpdate(values);
        }
    }
}
