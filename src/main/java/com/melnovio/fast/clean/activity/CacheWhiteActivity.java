package com.melnovio.fast.clean.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.adapter.CacheWhiteAdapter;
import com.melnovio.fast.clean.db.KeepAppStore;
import com.melnovio.fast.clean.util.ActivityHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The cache ignore list, opened from Settings: installed apps, each ticked when it is in
 * KeepAppStore. The junk scan does not measure the cache of a ticked app. Built like
 * AppKeepActivity, which does the same for the process keep list.
 */
public class CacheWhiteActivity extends BaseActivity {

    private ListView keepListView;
    private Context context;
    private ArrayList appList;
    private boolean cancelled;
    private CacheWhiteAdapter keepAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_keep_list);
        ActivityHelper.setTitle(this, R.string.cache_ignore_list);
        ActivityHelper.initTitleBar(this);

        keepListView = (ListView) findViewById(R.id.keep_list_listview);

        new AppLoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelled = true;
    }

    private final class AppLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            appList = new ArrayList();
            keepAdapter = new CacheWhiteAdapter(context, appList);
            keepListView.setAdapter(keepAdapter);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            PackageManager pm = getPackageManager();
            List packages = pm.getInstalledPackages(0);
            ArrayList keptApps = KeepAppStore.getKeptApps(context);

            Iterator it = packages.iterator();
            while (it.hasNext() && !cancelled) {
                ApplicationInfo appInfo = ((PackageInfo) it.next()).applicationInfo;
                // Skips this app itself and any package without a source directory. name and
                // enabled carry the label and the kept flag to the adapter.
                if (null != appInfo && !appInfo.packageName.equals(getPackageName()) && null != appInfo.sourceDir) {
                    appInfo.name = appInfo.loadLabel(pm).toString();
                    appInfo.enabled = keptApps.contains(appInfo.packageName);
                    publishProgress(new ApplicationInfo[]{appInfo});
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            ApplicationInfo info = ((ApplicationInfo[]) values)[0];
            // Kept apps go to the top of the list.
            if (info.enabled) {
                appList.add(0, info);
            } else {
                appList.add(info);
            }
            keepAdapter.notifyDataSetChanged();
        }
    }
}
