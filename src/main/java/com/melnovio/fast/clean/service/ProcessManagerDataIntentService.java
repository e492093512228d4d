/*
 * Builds, on the IntentService worker thread, a list of running app processes to offer for
 * cleaning. Each handled intent replaces the static list and map, matches each process's first
 * package name against the installed applications, and skips this app and ignored packages. For
 * each match it records label, icon, memory and pid in a ProcessInfo marked checked. Results stay
 * in public static fields, and loaded is set once the scan finishes.
 */
package com.melnovio.fast.clean.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.melnovio.fast.clean.data.IgnoreList;
import com.melnovio.fast.clean.model.ProcessInfo;
import com.melnovio.fast.clean.util.MemoryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessManagerDataIntentService extends IntentService {
	public static Map messageToAppInfo = new HashMap();
	public static List appInfoList = new ArrayList<ProcessInfo>();
	/**
	 * Unlike the list and map, it is never reset in onHandleIntent, so it keeps adding up across
	 * runs.
	 */
	static int totalSize = 0;
	public static boolean loaded = false;

	public ProcessManagerDataIntentService() {
		super("ProcessManagerDataIntentService");
	}

	@Override
	public void onDestroy() {
		System.out.println("ProcessManagerDataIntentService_onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		System.out.println("----------------------clearData加载开始-------------------------");
		// New collections are assigned rather than cleared, so a reference taken in an earlier run
		// keeps the old results.
		messageToAppInfo = new HashMap();
		appInfoList = new ArrayList<ProcessInfo>();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = getPackageManager();
		List packageInfos = pm
				.getInstalledApplications(0);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		for (int i = 0; i < appProcesses.size(); i++) {
			ActivityManager.RunningAppProcessInfo appProcessInfo = appProcesses
					.get(i);
			// A Message carrying max and progress (for example 3 of 10 processes) is built for
			// each process, and is used here only as the map key linking it to its ProcessInfo.
			Message msg = new Message();
			msg.what = 1;
			Bundle sendData = new Bundle();
			sendData.putInt("max", appProcesses.size());
			sendData.putInt("progress", i + 1);
			msg.setData(sendData);
			// Processes that report no packages are skipped, as is this app's own process.
			if ((appProcessInfo.pkgList == null)
					|| (appProcessInfo.pkgList.length == 0))
				continue;
			String packageName = appProcessInfo.pkgList[0];
			if (packageName.equals(getPackageName())) {
				continue;
			}
			for (int j = 0; j < packageInfos.size(); j++) {
				ApplicationInfo applicationInfo = (ApplicationInfo) packageInfos
						.get(j);

				if (applicationInfo.sourceDir == null)
					continue;
				if ((packageName.equals(applicationInfo.packageName))
						&& (!(IgnoreList.isIgnored(this, applicationInfo.packageName)))) {
					ProcessInfo info = new ProcessInfo();
					info.setPackageName(applicationInfo.packageName);
					info.setLabel(applicationInfo.loadLabel(pm).toString());
					info.setIcon(applicationInfo.loadIcon(pm));
					// The value from MemoryUtils is multiplied by 1000 before it is stored.
					info.setMemory(MemoryUtils.getProcessMemory(am,
							appProcessInfo.pid) * 1000);
					info.setPid(appProcessInfo.pid);
					info.setChecked(true);
					totalSize = (int) (totalSize + info.getMemory());
					messageToAppInfo.put(msg, info);
					appInfoList.add(info);
				}
			}
		}
		// Set only after the whole loop completes, so the lists are complete once it reads true.
		loaded = true;
		System.out
				.println("----------------------clearData加载结束-------------------------");
	}

}
