/*
 * Finds junk in eight categories and deletes what the user selects. The categories are app caches,
 * residual folders of uninstalled apps, ad folders, APK files, big files, log files, thumbnails
 * and empty folders. onCreate starts six background scans: four Thread subclasses and two
 * anonymous runnables. Each one posts progress, found items and a final "done" message to a
 * Handler created on the UI thread, which builds that category's adapter and calls markFinished.
 * Totals, selected sizes and the scanCancelled flag are fields shared by the worker threads and
 * the UI. The clear button either stops the scans or runs cleanSelected on a new thread, which
 * deletes category by category and hands the result page over through handler messages.
 */
package com.melnovio.fast.clean.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.acb.vcb.pro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melnovio.fast.clean.adapter.BigFileGroupAdapter;
import com.melnovio.fast.clean.adapter.CleanGroupAdapter;
import com.melnovio.fast.clean.adapter.CleanItemAdapter;
import com.melnovio.fast.clean.adapter.DepthClearAdapter;
import com.melnovio.fast.clean.adapter.TrashExpandableAdapter;
import com.melnovio.fast.clean.custom.BigFileGroup;
import com.melnovio.fast.clean.custom.BigFileItem;
import com.melnovio.fast.clean.custom.CacheDetailDialog;
import com.melnovio.fast.clean.custom.CustomExpandListView;
import com.melnovio.fast.clean.custom.CustomListView;
import com.melnovio.fast.clean.custom.RadarRotateSurfaceView;
import com.melnovio.fast.clean.custom.TipsDialog;
import com.melnovio.fast.clean.db.ApkPathStore;
import com.melnovio.fast.clean.db.BigFilePathStore;
import com.melnovio.fast.clean.db.ClearedHistoryStore;
import com.melnovio.fast.clean.db.KeepAppStore;
import com.melnovio.fast.clean.db.ResidualRuleStore;
import com.melnovio.fast.clean.db.ScanTargetStore;
import com.melnovio.fast.clean.db.ThumbnailPathStore;
import com.melnovio.fast.clean.db.ad.AdRuleStore;
import com.melnovio.fast.clean.listener.SelectionListener;
import com.melnovio.fast.clean.listener.SizeListener;
import com.melnovio.fast.clean.model.ClearedRecord;
import com.melnovio.fast.clean.model.FolderInfo;
import com.melnovio.fast.clean.model.ItemGroup;
import com.melnovio.fast.clean.model.JunkGroup;
import com.melnovio.fast.clean.model.JunkItem;
import com.melnovio.fast.clean.model.ScanTarget;
import com.melnovio.fast.clean.popup.ActionItem;
import com.melnovio.fast.clean.popup.ActionPopup;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.CacheComparator;
import com.melnovio.fast.clean.util.CacheDirs;
import com.melnovio.fast.clean.util.CleanRecordUtils;
import com.melnovio.fast.clean.util.CpuUtils;
import com.melnovio.fast.clean.util.ScanRuleReader;
import com.melnovio.fast.clean.util.FileUtils;
import com.melnovio.fast.clean.util.RootUtils;
import com.melnovio.fast.clean.util.Logger;
import com.melnovio.fast.clean.util.PackageUtils;
import com.melnovio.fast.clean.util.PathJoiner;
import com.melnovio.fast.clean.util.SizeComparator;
import com.melnovio.fast.clean.util.SizeFormatter;
import com.melnovio.fast.clean.util.StorageInfo;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves both phases. While scanning, the list page shows a radar, a ticker of found
 * items and a progress bar per row. After all eight scans report, markFinished swaps the header
 * and shows the row checkboxes. After a clean, handler message 2 replaces the list page with the
 * result page, its circle and icon animations and a random recommendation. The activity is its own
 * click, item-click and child-click listener and picks the action by view or list id.
 */
@SuppressLint("NewApi")
public class DailyClearActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Shows the formatted grand total without its last two characters; totalUnitTextView gets
	 * those two characters, and totalSizeTextView2 gets the whole string (see
	 * updateTotalSizeViews).
	 */
	TextView totalSizeTextView;
	private TextView totalUnitTextView;
	private TextView totalSizeTextView2;
	private RelativeLayout resultPage;
	private RelativeLayout listPage;
	/** 是否停止扫描 */
	private boolean scanCancelled;
	TextView cacheSizeTextView;
	TextView emptyFolderSizeTextView;
	TextView emptyFolderCountTextView;
	TextView thumbnailsSizeTextView;
	TextView thumbnailsCountTextView;
	TextView depthSizeTextView;
	TextView adSizeTextView;
	TextView apkSizeTextView;
	TextView logSizeTextView;
	TextView logCountTextView;
	TextView bigFileSizeTextView;
	private ProgressBar cacheScanProgressBar;
	private ProgressBar thumbnailsScanProgressBar;
	private ProgressBar emptyFolderScanProgressBar;
	private ProgressBar adScanProgressBar;
	private ProgressBar depthScanProgressBar;
	private ProgressBar apkScanProgressBar;
	private ProgressBar logScanProgressBar;
	private ProgressBar bigFileScanProgressBar;
	private ImageView thumbnailsCheckedImageView;
	CallbackManager facebookCallbackManager;
	LinearLayout thumbnailsContentLayout;
	LinearLayout emptyFolderContentLayout;
	LinearLayout clearHeaderLayout;
	LinearLayout totalCacheSizeLayout;
	private LinearLayout junkDetailLayout;
	LinearLayout cacheTitleLayout;
	LinearLayout emptyFolderTitleLayout;
	LinearLayout thumbnailsTitleLayout;
	LinearLayout adTitleLayout;
	LinearLayout depthTitleLayout;
	LinearLayout apkTitleLayout;
	LinearLayout logTitleLayout;
	LinearLayout bigFileTitleLayout;
	LinearLayout logContentLayout;
	private LinearLayout totalSizeNumLayout;
	private RelativeLayout progressLayout;
	RelativeLayout radarLayout;
	private Animation slideOutLeftAnim;
	private Animation slideInScaleAnim;
	private Animation slideOutRightAnim;
	/**
	 * Raw list from getInstalledPackages(0). Whichever of CacheScanThread, AdScanThread or
	 * ResidualScanThread reaches it first while it is null fills it, and the others reuse that
	 * list.
	 */
	private List installedPackages;
	/**垃圾适配器*/
	DepthClearAdapter depthAdapter;
	private ImageView emptyFolderCheckedImageView;
	private RadarRotateSurfaceView radarSurfaceView;
	ImageView leftTopPointImageView;
	ImageView bottomPointImageView;
	ImageView rightPointImageView;
	ImageView leftPointImageView;
	private ImageView emptyFolderDuigouImageView;
	private ImageView thumbnailsDuigouImageView;
	private ImageView cacheDuigouImageView;
	private ImageView adDuigouImageView;
	private ImageView logCheckedImageView;
	private ImageView logDuigouImageView;
	ImageView apkDuigouImageView;
	private ImageView depthDuigouImageView;
	ImageView bigFileDuigouImageView;
	/**
	 * Result of FileUtils.scanSdCardFolders(). Its total feeds emptyFolderSizeAll, and
	 * cleanSelected deletes its paths when emptyFolderChecked is set.
	 */
	JunkGroup emptyFolderInfo;
	/**
	 * Holds the result of FileUtils.scanThumbnails(). Its total feeds thumbnailsSizeAll and the
	 * thumbnails row, and cleanSelected deletes its path when thumbnailsChecked is set.
	 */
	FolderInfo thumbnailsInfo;
	// 是否显示内存
	boolean memorySizeShown;
	Button clearButton;
	LinearLayout depthClearLayout;
	LinearLayout bigFileClearLayout;
	LinearLayout apkExpandLayout;
	LinearLayout adClearLayout;
	LinearLayout cacheClearLayout;
	ShareDialog shareDialog;
	private Animation cleanedIconToBigAnim;
	Animation cleanedCircleAlphaAnim;
	private Animation cleanedButtonAlphaAnim;
	private ImageView bigCircleGrayImageView;
	private ImageView smallCircleImageView;
	ImageView bigCircleWhiteImageView;
	private ImageView clearedRocketImageView;
	private ImageView clearedRightImageView;
	private ImageButton fbShareButton;
	private FrameLayout moreToolsAdLayout;
	private ListView moreToolsListView;
	private ImageView adCursorImageView;
	private TextView resultTitleTextView;
	/**广告适配器*/
	CleanItemAdapter adAdapter;
	/**安卓适配器*/
	CleanGroupAdapter apkAdapter;
	BigFileGroupAdapter bigFileAdapter;
	/**
	 * Read from the "from_notify" intent extra. When true, the back key, the back image and the
	 * banner title start MainActivity before finishing this screen.
	 */
	boolean fromNotify;
	/**
	 * Value 0, 1 or 2 picked by showRandomRecommendation. The recommendation click in onClick maps
	 * the same value to SystemDetailActivity, StorageSpaceActivity or AppManActivity, so both
	 * places must keep the same numbering.
	 */
	private int recommendIndex;
	private TextView recommendTitleTextView;
	private TextView recommendDescTextView;
	private ImageView recommendIconImageView;
	private LinearLayout recommendLayout;
	/**
	 * Copied from the "apkPathInit" preference in the ApkScanThread constructor. False means a
	 * full recursive walk that also records directories through addApkPath, addLogPath and
	 * addBigFilePath. True means only the saved directories and the top level are scanned.
	 */
	private boolean apkPathInitialized;
	/**
	 * Directories of APK files, filled by addApkPath during a full walk. They are saved through
	 * ApkPathStore once that walk finishes.
	 */
	private HashSet apkPaths;
	/**
	 * Directories of big files, filled by addBigFilePath. They are saved through
	 * BigFilePathStore.
	 */
	private HashSet bigFilePaths;
	/**
	 * Directories of .log files, filled by addLogPath. They are saved through
	 * ThumbnailPathStore.
	 */
	private HashSet logPaths;
	CheckBox emptyFolderCheckBox;
	CheckBox thumbnailsCheckBox;
	private CheckBox cacheCheckBox;
	private CheckBox depthCheckBox;
	private CheckBox apkCheckBox;
	CheckBox logCheckBox;
	CheckBox bigFileCheckBox;
	private CheckBox adCheckBox;
	private TextView autoClearedOkButton;
	LinearLayout nextViewLayout;
	private Animation cleanedCircleAnim;
	private Animation cleanedCircleAnim2;
	private Animation cleanedIconToSmallAnim;
	/** 缓存数据 */
	long cacheSizeTotal;
	/**
	 * Selected cache bytes. The cache adapter's size listener sets it, and both
	 * updateSelectedSizeText and the clean summary read it.
	 */
	private long cacheSizeSelected;
	/**
	 * Total size of the thumbnail scan held in thumbnailsInfo.
	 */
	long thumbnailsSizeAll;
	/**
	 * Total size of the empty-folder scan held in emptyFolderInfo.
	 */
	long emptyFolderSizeAll;
	/** 缓存选中大小 */
	private long thumbnailsSizeSelected;
	/** 空目录选中大小 */
	private long emptyFolderSizeSelected;
	/**
	 * The *SizeTotal and *SizeAll fields are per-category found sizes in bytes. The scan threads
	 * add to them, single-item deletes subtract from them, and updateTotalSizeViews sums all eight
	 * for the header.
	 */
	long depthSizeTotal;
	long adSizeTotal;
	long apkSizeTotal;
	long logSizeAll;
	long bigFileSizeTotal;
	/** 残留选中大小 */
	private long depthSizeSelected;
	/** 广告选中大小 */
	private long adSizeSelected;
	/**
	 * Selected APK bytes, set by the APK adapter's size listener.
	 */
	private long apkSizeSelectedBytes;
	/**
	 * Selected log bytes. Each log file found adds to this as well as to logSizeAll, so the log
	 * row starts fully selected. The log checkbox or image then sets it to logSizeAll or to 0.
	 */
	private long logSizeSelected;
	private long bigFileSizeSelected;
	/** 当前页面启动的上下文 */
	Context context;
	private TextView scanTextView;
	private TextView selectClearTextView;
	/**缓存适配器*/
	TrashExpandableAdapter cacheAdapter;
	private CustomExpandListView cacheExpandListView;
	private CustomExpandListView apkExpandListView;
	/**
	 * Governs the thumbnail row. It is toggled by thumbnailsCheckedImageView, cleared when the
	 * thumbnail scan returns null, and read by cleanSelected before it deletes the path of
	 * thumbnailsInfo.
	 */
	private boolean thumbnailsChecked = true;
	/** 空文件夹是否选中 */
	private boolean emptyFolderChecked = true;
	/** 日志是否选中 */
	private boolean logChecked = true;
	/** 存放外部存储的路径 */
	private final String externalStoragePath = Environment
			.getExternalStorageDirectory().toString();
	/** 过滤路径 */
	private final String[] excludedDirs = { PathJoiner.join(
			externalStoragePath, "/gameloft/"), PathJoiner
			.join(externalStoragePath, "/OpenRecovery/"), PathJoiner.join(
			externalStoragePath, "/LOST.DIR/"), PathJoiner.join(
			externalStoragePath, "/Android/obb/"), PathJoiner.join(
			externalStoragePath, "/Android/data/"), PathJoiner.join(
			externalStoragePath, "/clearmaster_zds/systembackup/"),
			PathJoiner.join(externalStoragePath, "/.expand/"),
			PathJoiner.join(externalStoragePath, "/DCIM/") };
	/** 日志文件路径集合 */
	ArrayList logFilePaths = new ArrayList();

	/**
	 * Main-thread handler for the clean phase. Message 1 shows the item being cleaned. Message 2
	 * opens the result page and records the amount. Message 3 hides the row whose index is in
	 * arg1. Messages 4 and 5 swap the rocket icon for the tick. cleanSelected posts messages 1 to
	 * 3 from its worker thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {
			case 1:
				// The progress layout is hidden and the ticker text shows the current item's name
				// from the bundle; the "progress" and "max" values that cleanSelected also puts in
				// the bundle are not read here.
				progressLayout.setVisibility(View.GONE);
				bundle = msg.getData();
				scanTextView.setText(getString(R.string.clear_loading,
						bundle.getString("name")));
				scanTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Both circles start cleanedCircleAnim. Its listener then shows and fades the
				// white circle, whose listener finally reveals nextViewLayout.
				listPage.setVisibility(View.GONE);
				resultPage.setVisibility(View.VISIBLE);

				// 执行清理动画
				markCleanFinished();
				bigCircleGrayImageView.startAnimation(cleanedCircleAnim);
				smallCircleImageView.startAnimation(cleanedCircleAnim);
				// Schedules the icon swap: 750 ms later message 4 shrinks the rocket, and 350 ms
				// after that message 5 hides it and grows the tick image.
				handler.sendEmptyMessageDelayed(4, 750L);
				showRandomRecommendation();
				TextView clearMemoryTextView = (TextView) findViewById(R.id.clear_momery_size_textview);
				// The cleaned amount is the sum of the eight selected sizes as they stood when the
				// clean ran. For example, 30 MB of cache plus 2 MB of logs with everything else
				// unticked gives 32 MB.
				long lastClearedDirty = cacheSizeSelected + emptyFolderSizeSelected
						+ thumbnailsSizeSelected + depthSizeSelected
						+ adSizeSelected + apkSizeSelectedBytes + logSizeSelected + bigFileSizeSelected;
				// Stores this clean's size as "last_clear_dirty", then reads it back and adds it
				// to "total_clear_dirty". With a stored total of 100 MB and a clean of 32 MB, the
				// new total is 132 MB.
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putLong("last_clear_dirty", lastClearedDirty).commit();
				SharedPreferences sp2 = PreferenceManager
						.getDefaultSharedPreferences(context);
				long lastClearedDirty2 = sp2
						.getLong("last_clear_dirty", 0L);
				long totalClearedDirty = sp2.getLong(
						"total_clear_dirty", 0L);
				sp2.edit()
						.putLong("total_clear_dirty", lastClearedDirty2 + totalClearedDirty)
						.commit();
				String cleanSize = SizeFormatter
						.formatSize(lastClearedDirty);
				// The per-day history is keyed by a yyyy-MM-dd string. A day with a stored size of
				// 0 gets a new record; otherwise the record is updated to the old size plus this
				// clean. For example, 20 MB earlier today plus 32 MB now is updated to 52 MB.
				ClearedHistoryStore clearedHis = new ClearedHistoryStore(context);
				String today = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(System.currentTimeMillis()));
				long todayClearedSize = clearedHis.getClearedSize(today);
				ClearedRecord record = new ClearedRecord();
				if (todayClearedSize == 0L) {
					record.setSize(lastClearedDirty);
					record.setDate(today);
					clearedHis.insertRecord(record);
				} else {
					record.setSize(todayClearedSize + lastClearedDirty);
					record.setDate(today);
					clearedHis.updateRecord(record);
				}
				// The substring covers the whole formatted string, so the result view shows the
				// full size with its unit.
				clearMemoryTextView.setText(cleanSize.substring(0,
						cleanSize.length()));
				// The same amount is handed to CleanRecordUtils twice, once per call, just as
				// single-item deletes elsewhere in this class do.
				CleanRecordUtils.recordClean(context, lastClearedDirty);
				CleanRecordUtils.recordTotal(context, lastClearedDirty);
				break;
			case 3:
				// arg1 matches the order in which cleanSelected posts its row messages: 0 cache, 1
				// residual, 2 ad, 3 APK, 4 big file, 5 log, 6 thumbnails, 7 empty folders. Any
				// other value does nothing.
				switch (msg.arg1) {
				case 0:
					hideGroupLayout(cacheTitleLayout);
					break;
				case 1:
					hideGroupLayout(depthTitleLayout);
					break;
				case 2:
					hideGroupLayout(adTitleLayout);
					break;
				case 3:
					hideGroupLayout(apkTitleLayout);
					break;
				case 4:
					hideGroupLayout(bigFileTitleLayout);
					break;
				case 5:
					hideGroupLayout(logTitleLayout);
					break;
				case 6:
					hideGroupLayout(thumbnailsTitleLayout);
					break;
				case 7:
					hideGroupLayout(emptyFolderTitleLayout);
					break;
				default:
					break;
				}
				break;
			case 4:
				clearedRocketImageView.startAnimation(cleanedIconToSmallAnim);
				handler.sendEmptyMessageDelayed(5, 350L);
				break;
			// The shrink animation is cancelled before the rocket is hidden, so the tick grows in
			// its place.
			case 5:
				cleanedIconToSmallAnim.cancel();
				clearedRocketImageView.setVisibility(View.GONE);
				clearedRightImageView.setVisibility(View.VISIBLE);
				clearedRightImageView.startAnimation(cleanedIconToBigAnim);
				break;
			default:
				break;
			}
		}

	};
	private boolean cleanFinished = false;
	private boolean touchHandled = false;
	private int touchCount = 1;
	ArrayList residualItems = null;

	/** 所有分类扫描完成后显示多选按钮并切换头部视图 */
	private void markFinished() {
		// Each scan sets its row's duigou image to VISIBLE only when it is done, so the header
		// switch waits until all eight images are visible. The body then sets seven of them back
		// to GONE, so any later call finds allScanned false and does nothing.
		boolean allScanned = cacheDuigouImageView.getVisibility() != View.GONE
				&& emptyFolderDuigouImageView.getVisibility() != View.GONE
				&& thumbnailsDuigouImageView.getVisibility() != View.GONE
				&& depthDuigouImageView.getVisibility() != View.GONE
				&& adDuigouImageView.getVisibility() != View.GONE
				&& logDuigouImageView.getVisibility() != View.GONE
				&& apkDuigouImageView.getVisibility() != View.GONE
				&& bigFileDuigouImageView.getVisibility() != View.GONE;
		if (allScanned) {
			radarSurfaceView.setVisibility(View.INVISIBLE);
			scanTextView.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			// Each finished row trades its duigou image for a checkbox, and only from this point
			// do those checkboxes reach onClick.
			cacheDuigouImageView.setVisibility(View.GONE);
			cacheCheckBox.setVisibility(View.VISIBLE);
			thumbnailsDuigouImageView.setVisibility(View.GONE);
			thumbnailsCheckBox.setVisibility(View.VISIBLE);
			logDuigouImageView.setVisibility(View.GONE);
			logCheckBox.setVisibility(View.VISIBLE);
			emptyFolderDuigouImageView.setVisibility(View.GONE);
			emptyFolderCheckBox.setVisibility(View.VISIBLE);
			depthDuigouImageView.setVisibility(View.GONE);
			depthCheckBox.setVisibility(View.VISIBLE);
			adDuigouImageView.setVisibility(View.GONE);
			adCheckBox.setVisibility(View.VISIBLE);
			apkDuigouImageView.setVisibility(View.GONE);
			apkCheckBox.setVisibility(View.VISIBLE);
			cacheCheckBox.setOnClickListener(this);
			thumbnailsCheckBox.setOnClickListener(this);
			logCheckBox.setOnClickListener(this);
			emptyFolderCheckBox.setOnClickListener(this);
			depthCheckBox.setOnClickListener(this);
			adCheckBox.setOnClickListener(this);
			apkCheckBox.setOnClickListener(this);
			// The three animations are loaded in onCreate before any scan starts. fillAfter keeps
			// each view at its end state once the animation stops.
			if (slideOutLeftAnim != null && slideInScaleAnim != null && slideOutRightAnim != null) {
				slideOutLeftAnim.setFillAfter(true);
				slideInScaleAnim.setFillAfter(true);
				slideOutRightAnim.setFillAfter(true);
				// slideOutLeftAnim carries SlideOutListener, which ends the scan phase when the
				// radar has slid away.
				radarLayout.startAnimation(slideOutLeftAnim);
				totalSizeNumLayout.startAnimation(slideOutRightAnim);
				totalCacheSizeLayout.startAnimation(slideInScaleAnim);
			}
		}
	}

	/**
	 * Fills the recommendation card from three resource ids. Cases 0 and 2 of
	 * showRandomRecommendation use it; case 1 needs a formatted argument and sets the views
	 * itself.
	 */
	private void showRecommendation(int title, int description, int iconRes) {
		recommendTitleTextView.setText(title);
		recommendDescTextView.setText(description);
		recommendIconImageView.setBackgroundResource(iconRes);
	}

	private void hideGroupLayout(View view) {
		// Fades the row to half opacity while sliding it up by its own height over 500 ms.
		// HideAnimationListener then sets the row to GONE, so the rows below close the gap.
		AnimationSet hideSet = new AnimationSet(true);
		Animation alphaHideAnim = new AlphaAnimation(1.0F, 0.5F);
		alphaHideAnim.setDuration(500L);
		hideSet.addAnimation(alphaHideAnim);
		// Both the X and the Y deltas run from 0 to -1 of the view's own size, so the row moves
		// left by its width as well as up by its height while it fades.
		Animation translateHideAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
		translateHideAnim.setDuration(500L);
		hideSet.addAnimation(translateHideAnim);
		// fillAfter holds the faded, shifted state until HideAnimationListener sets the row to
		// GONE, so it does not flash back first.
		hideSet.setFillAfter(true);
		hideSet.setAnimationListener(new HideAnimationListener(this, view));
		view.startAnimation(hideSet);
	}

	/** 记录安装包所在目录（相对根目录） */
	private void addApkPath(String path) {
		// Records the parent directory of an APK relative to CacheDirs.rootPath. For example, with
		// a rootPath of "/sdcard" and the path "/sdcard/Download/a.apk", the parent is
		// "/sdcard/Download", indexOf gives 0 and the cut from position 7 leaves "/Download".
		// Files lying directly in rootPath are skipped. The set is created on first use and
		// ignores duplicates.
		String rootPath = CacheDirs.rootPath;
		String parent = new File(path).getParent();
		if (!rootPath.equals(parent)) {
			int index = parent.indexOf(rootPath);
			String relativePath = parent.substring(rootPath.length() + index, parent.length());
			if (apkPaths == null) {
				apkPaths = new HashSet();
			}
			apkPaths.add(relativePath);
		}
	}

	/**
	 * Adds one name and size row to the scan ticker. When five rows are present, the oldest row at
	 * index 0 is removed first, so the ticker never holds more than five and shows the latest
	 * finds.
	 */
	private void addJunkDetailView(String name, long memory) {
		LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_detail_msg, null);
		TextView nameTextView = (TextView) itemLayout.findViewById(R.id.tv_item_name);
		TextView sizeTextView = (TextView) itemLayout.findViewById(R.id.tv_item_size);
		nameTextView.setText(name);
		sizeTextView.setText(SizeFormatter.formatSizeWithDecimal(memory));
		if (junkDetailLayout.getChildCount() >= 5) {
			junkDetailLayout.removeViewsInLayout(0, 1);
		}
		junkDetailLayout.addView(itemLayout);
	}

	/**
	 * Stops the four infinite blink animations that onCreate starts on the radar points.
	 */
	void clearPointAnimations() {
		leftTopPointImageView.clearAnimation();
		bottomPointImageView.clearAnimation();
		rightPointImageView.clearAnimation();
		leftPointImageView.clearAnimation();
	}

	/**
	 * Hides the radar and stops its blinking points.
	 */
	static void stopRadarAnimation(DailyClearActivity activity) {
		activity.radarSurfaceView.setVisibility(View.INVISIBLE);
		activity.clearPointAnimations();
	}

	/**
	 * Shows the found totals in the header and in every category row.
	 */
	static void bindJunkCounts(DailyClearActivity activity) {
		activity.updateTotalSizeViews();
	}

	/**
	 * Called once, from ClearHeaderLayoutListener after the header's first layout. Until then
	 * updateSelectedSizeText does nothing.
	 */
	void markMemorySizeShown() {
		memorySizeShown = true;
	}

	/** 记录日志文件所在目录（相对根目录） */
	private void addLogPath(String path) {
		// Same relative-path rule as addApkPath, for directories that hold .log files.
		String rootPath = CacheDirs.rootPath;
		String parent = new File(path).getParent();
		if (!rootPath.equals(parent)) {
			int index = parent.indexOf(rootPath);
			String relativePath = parent.substring(rootPath.length() + index, parent.length());
			if (logPaths == null) {
				logPaths = new HashSet();
			}
			logPaths.add(relativePath);
		}
	}

	/** 记录大文件所在目录（相对根目录） */
	private void addBigFilePath(String path) {
		// Same relative-path rule as addApkPath, for directories that hold files of 10485760 bytes
		// or more.
		String rootPath = CacheDirs.rootPath;
		String parent = new File(path).getParent();
		if (!rootPath.equals(parent)) {
			int index = parent.indexOf(rootPath);
			String relativePath = parent.substring(rootPath.length() + index, parent.length());
			if (bigFilePaths == null) {
				bigFilePaths = new HashSet();
			}
			bigFilePaths.add(relativePath);
		}
	}

	/**隐藏空的分组*/
	private void hideEmptyGroups() {
		// Applies to the four rows backed by adapters that can become empty through single-item
		// deletes. An adapter with no groups or items collapses its content, and its title stops
		// accepting taps. A null adapter, whose scan has not finished, is left alone.
		if (cacheAdapter != null && cacheAdapter.getGroupCount() == 0) {
			cacheClearLayout.setVisibility(View.GONE);
			cacheTitleLayout.setClickable(false);
		}
		if (depthAdapter != null && depthAdapter.getCount() == 0) {
			depthClearLayout.setVisibility(View.GONE);
			depthTitleLayout.setClickable(false);
		}
		if (adAdapter != null && adAdapter.getCount() == 0) {
			adClearLayout.setVisibility(View.GONE);
			adTitleLayout.setClickable(false);
		}
		if (apkAdapter != null && apkAdapter.getGroupCount() == 0) {
			apkExpandLayout.setVisibility(View.GONE);
			apkTitleLayout.setClickable(false);
		}
	}

	/**更新总扫描大小*/
	private void updateTotalSizeViews() {
		// The grand total sums all eight found sizes. The last two characters of the formatted
		// string are taken as the unit: if the formatter returned "56MB", the number view would
		// show "56" and the unit view "MB". Each scan handler calls this on every find, so the
		// header grows while scanning.
		String formattedTotalSize = SizeFormatter.formatSize(cacheSizeTotal + emptyFolderSizeAll
				+ thumbnailsSizeAll + apkSizeTotal + adSizeTotal + depthSizeTotal + logSizeAll + bigFileSizeTotal);
		totalSizeTextView.setText(formattedTotalSize.substring(0,
				formattedTotalSize.length() - 2));
		totalUnitTextView.setText(formattedTotalSize.substring(
				formattedTotalSize.length() - 2, formattedTotalSize.length()));
		totalSizeTextView2.setText(formattedTotalSize);

		// Each row shows its own found total with formatSizeWithDecimal, a different formatter
		// from the header's.
		cacheSizeTextView.setText(SizeFormatter
				.formatSizeWithDecimal(cacheSizeTotal));
		emptyFolderSizeTextView.setText(SizeFormatter
				.formatSizeWithDecimal(emptyFolderSizeAll));
		thumbnailsSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(thumbnailsSizeAll));
		apkSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(apkSizeTotal));
		depthSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(depthSizeTotal));
		adSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(adSizeTotal));
		logSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(logSizeAll));
		bigFileSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(bigFileSizeTotal));
	}

	private void markCleanFinished() {
		cleanFinished = true;
	}

	/** 随机显示一条推荐 */
	private void showRandomRecommendation() {
		// nextInt(3) yields 0, 1 or 2, so the default branch is never taken. The choice is kept in
		// recommendIndex for the card's click handler.
		recommendIndex = new Random().nextInt(3);
		switch (recommendIndex) {
		case 0:
			showRecommendation(R.string.system_detail_title, R.string.system_detail_describe,
					R.drawable.system_detail_icon);
			break;
		case 1:
			// 扩大储存空间
			Object[] formatArgs = new Object[1];
			// The amount shown is the internal free size. The external free size is added
			// unless the two format to the same text. A distinct secondary storage with a
			// nonzero total then adds its free size.
			long freeSize = StorageInfo.getInternalFreeSize();
			long externalFreeSize = StorageInfo.getExternalAvailableSize();
			// For example, internal and external free sizes that both format as "2.0 GB" show 2.0
			// GB. An internal 2 GB with an external 30 GB shows 32 GB, plus a second card's free
			// size when that card reports a nonzero total.
			if (!SizeFormatter.isSameFormattedSize(externalFreeSize,
					freeSize)) {
				freeSize += externalFreeSize;
			}
			String sdcardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String pmcardPath = StorageInfo.getSecondaryStoragePath();
			if (!TextUtils.isEmpty(pmcardPath)
					&& !sdcardPath.equals(pmcardPath)) {
				long pmcardTotalSize = StorageInfo.getTotalSize(pmcardPath);
				long pmcardFreeSize = StorageInfo.getFreeSize(pmcardPath);
				if (pmcardTotalSize > 0L) {
					freeSize = freeSize + pmcardFreeSize;
				}
			}
			formatArgs[0] = SizeFormatter.formatSizeWithDecimal(freeSize);
			String text = getString(R.string.storage_space_describe, formatArgs);
			recommendTitleTextView.setText(R.string.storage_space_title);
			recommendDescTextView.setText(text);
			recommendIconImageView
					.setBackgroundResource(R.drawable.storage_space_icon);
			break;
		case 2:
			showRecommendation(R.string.app_manage_title, R.string.app_manage_describe,
					R.drawable.app_manage_icon);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the share dialog only when ShareDialog.canShow accepts link content. A
	 * FacebookException turns into a short toast. The outcome comes back through onActivityResult
	 * with request code 64208.
	 */
	public final void shareToFacebook() {
		try {
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentTitle(
								getResources().getString(
										R.string.facebook_share_title))
						.setContentDescription(
								getResources().getString(
										R.string.facebook_share_description))
						.setContentUrl(
								Uri.parse(getResources().getString(
										R.string.facebook_share_url))).build();
				shareDialog.show(content);
			}
		} catch (FacebookException ex) {
			Toast.makeText(getApplication(), "Facebook app is not installed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on a worker thread started by the clear button. The categories are handled in a fixed
	 * order, and each one deletes its selected items, posts message 1 for every item, sleeps 300
	 * ms and posts message 3 with that row's index. The pauses spread the row-hide animations
	 * apart. Message 2 follows 400 ms after the last row and opens the result page. A category
	 * whose adapter is still null counts as empty.
	 */
	protected final void cleanSelected() {
		ArrayList cacheChildren;
		if (cacheAdapter != null) {
			cacheChildren = cacheAdapter.getSelectedChildren();
		} else {
			cacheChildren = new ArrayList();
		}
		// When RootUtils is enabled, entries without a path are whole-app cache entries from
		// getPackageSizeInfo. Their package names are joined with commas and passed to
		// PackageUtils.killProcesses in a single call after the loop.
		if (RootUtils.isEnabled(context)) {
			// kills gathers the package names of path-less entries. For path-less entries at
			// indexes 0 and 2, the string goes from "A" to "A,C", and one killProcesses call
			// receives all of them.
			String kills = "";
			for (int i = 0; i < cacheChildren.size(); i++) {
				JunkItem cacheItem = (JunkItem) cacheChildren.get(i);
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("name", cacheItem.getName());
				bundle.putInt("progress", i + 1);
				bundle.putInt("max", cacheChildren.size());
				msg.setData(bundle);
				handler.sendMessage(msg);
				// An entry with a path is a rule-based cache folder and is deleted from disk. An
				// entry without a path stands for a whole app's cache.
				if (!TextUtils.isEmpty(cacheItem.getPath())) {
					FileUtils.deleteRecursively(cacheItem.getPath());
				} else {
					if (i == 0) {
						kills = kills + cacheItem.getPackageName();
					} else {
						kills = kills + "," + cacheItem.getPackageName();
					}
				}
			}
			if (kills.length() > 0) {
				PackageUtils.killProcesses(context, kills);
			}
		} else {
			// Without RootUtils, every selected child is deleted by its path.
			for (int i = 0; i < cacheChildren.size(); i++) {
				JunkItem cacheItem = (JunkItem) cacheChildren.get(i);
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("name", cacheItem.getName());
				bundle.putInt("progress", i + 1);
				bundle.putInt("max", cacheChildren.size());
				msg.setData(bundle);
				handler.sendMessage(msg);
				FileUtils.deleteRecursively(cacheItem.getPath());
			}

			// Group 0 is the system cache group only when that group found items; CacheScanThread
			// removes it otherwise. The title check makes sure an app group that has moved into
			// index 0 does not trigger clearSystemCache.
			if (cacheAdapter != null && cacheAdapter.getGroupCount() > 0) {
				ItemGroup group = (ItemGroup) cacheAdapter
						.getGroup(0);
				if (group.getTitle().equals(
						getString(R.string.system_cache_title))
						&& group.isChecked()) {
					StorageInfo.clearSystemCache(context);
				}
			}
		}
		// The same 300 ms pause follows every category, so the row animations, each 500 ms long,
		// start one after another.
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message clearCacheMessage = new Message();
		clearCacheMessage.arg1 = 0;
		clearCacheMessage.what = 3;
		handler.sendMessage(clearCacheMessage);

		// Residual items come from the depth adapter's selection. Each is deleted by path, and the
		// ticker shows that path.
		ArrayList depthItems;
		if (depthAdapter != null) {
			depthItems = depthAdapter.getSelectedItems();
		} else {
			depthItems = new ArrayList();
		}

		for (int i = 0; i < depthItems.size(); i++) {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("name",
					((JunkItem) depthItems.get(i)).getPath());
			bundle.putInt("progress", i + 1);
			bundle.putInt("max", depthItems.size());
			msg.setData(bundle);
			handler.sendMessage(msg);
			FileUtils.deleteRecursively(((JunkItem) depthItems
					.get(i)).getPath());
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message depthMessage = new Message();
		depthMessage.arg1 = 1;
		depthMessage.what = 3;
		handler.sendMessage(depthMessage);

		// Ad folders selected in adAdapter are handled the same way as residual items.
		ArrayList adItems;
		if (adAdapter != null) {
			adItems = adAdapter.getSelectedItems();
		} else {
			adItems = new ArrayList();
		}

		for (int i = 0; i < adItems.size(); i++) {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("name",
					((JunkItem) adItems.get(i))
							.getPath());
			bundle.putInt("progress", i + 1);
			bundle.putInt("max", adItems.size());
			msg.setData(bundle);
			handler.sendMessage(msg);
			FileUtils
					.deleteRecursively(((JunkItem) adItems.get(i)).getPath());
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message adMessage = new Message();
		adMessage.arg1 = 2;
		adMessage.what = 3;
		handler.sendMessage(adMessage);
		// Only APKs ticked in either group of the APK adapter are deleted; the install action in
		// onChildClick is separate.
		ArrayList apkItems;
		if (apkAdapter != null) {
			apkItems = apkAdapter.getSelectedChildren();
		} else {
			apkItems = new ArrayList();
		}
		for (int i = 0; i < apkItems.size(); i++) {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("name",
					((JunkItem) apkItems.get(i))
							.getPath());
			bundle.putInt("progress", i + 1);
			bundle.putInt("max", apkItems.size());
			msg.setData(bundle);
			handler.sendMessage(msg);
			FileUtils
					.deleteRecursively(((JunkItem) apkItems.get(i)).getPath());
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message apkMessage = new Message();
		apkMessage.arg1 = 3;
		apkMessage.what = 3;
		handler.sendMessage(apkMessage);
		// Big files start unticked, so only items the user selected, in this list or in
		// BigFileDetailActivity, are deleted here.
		ArrayList bigFileItems;
		if (bigFileAdapter != null) {
			bigFileItems = bigFileAdapter.getSelectedItems();
		} else {
			bigFileItems = new ArrayList();
		}
		for (int i = 0; i < bigFileItems.size(); i++) {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("name",
					((BigFileItem) bigFileItems.get(i)).getPath());
			bundle.putInt("progress", i + 1);
			bundle.putInt("max", bigFileItems.size());
			msg.setData(bundle);
			handler.sendMessage(msg);
			FileUtils.deleteRecursively(((BigFileItem) bigFileItems.get(i))
					.getPath());
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message bigFileMessage = new Message();
		bigFileMessage.arg1 = 4;
		bigFileMessage.what = 3;
		handler.sendMessage(bigFileMessage);
		// Logs are all or nothing: the paths collected by ApkScanThread are deleted in one
		// deleteAll call when logChecked is set.
		if (logChecked && logFilePaths != null && logFilePaths.size() > 0) {
			FileUtils.deleteAll(logFilePaths);
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message logMessage = new Message();
		logMessage.arg1 = 5;
		logMessage.what = 3;
		handler.sendMessage(logMessage);
		// thumbnailsInfo holds the thumbnail scan result and is governed by thumbnailsChecked.
		if (thumbnailsChecked && thumbnailsInfo != null) {
			FileUtils.deleteRecursively(thumbnailsInfo.getPath());
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message thumbnailsMessage = new Message();
		thumbnailsMessage.arg1 = 6;
		thumbnailsMessage.what = 3;
		handler.sendMessage(thumbnailsMessage);
		// emptyFolderInfo holds the empty-folder scan result and is governed by emptyFolderChecked.
		if (emptyFolderChecked && emptyFolderInfo != null && emptyFolderInfo.getPaths() != null) {
			FileUtils.deleteAll(emptyFolderInfo.getPaths());
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message emptyFolderMessage = new Message();
		emptyFolderMessage.arg1 = 7;
		emptyFolderMessage.what = 3;
		handler.sendMessage(emptyFolderMessage);
		// The 400 ms delay lets the last row's hide animation, posted just before, get going
		// before the page switches.
		handler.sendEmptyMessageDelayed(2, 400L);
	}

	/**
	 * Sums the eight selected sizes into the "selected" label. For example, 5 MB of cache plus 1
	 * MB of APKs shows the formatted 6 MB. Adapter size listeners and checkbox toggles call this
	 * after they change a selected size.
	 */
	public final void updateSelectedSizeText() {
		// 更新选中大小信息
		if (memorySizeShown) {
			String formattedSelectedSize = SizeFormatter
					.formatSizeWithDecimal(cacheSizeSelected
							+ thumbnailsSizeSelected + emptyFolderSizeSelected
							+ adSizeSelected + depthSizeSelected +
							apkSizeSelectedBytes + logSizeSelected + bigFileSizeSelected);
			selectClearTextView.setText(getString(
					R.string.clear_select_memory_size,
					formattedSelectedSize));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Handles two request codes: 64208 for the share dialog's result, forwarded to
	 * facebookCallbackManager before the toast, and 101 for BigFileDetailActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 64208) {
			facebookCallbackManager.onActivityResult(requestCode, resultCode,
					data);
			if (resultCode == RESULT_OK) {
				Toast.makeText(getApplication(), "Shared success!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplication(), "Shared failed!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 101) {
			// The return from BigFileDetailActivity, which was started with 101. The returned list
			// replaces the group at the given position; the position defaults to 0. The files
			// deleted there come off the group's size and the big-file total.
			ArrayList bigFileList = (ArrayList) data.getSerializableExtra("list");
			int editPosition = data.getIntExtra("position", 0);
			BigFileGroup editGroup = (BigFileGroup) bigFileAdapter.getItem(editPosition);
			long leftSize = 0L;
			for (int i = 0; i < bigFileList.size(); i++) {
				leftSize += ((BigFileItem) bigFileList.get(i)).getSize();
			}
			// The difference between the group's old size and what is left was deleted. For
			// example, a 50 MB group with 30 MB left lowers bigFileSizeTotal by 20 MB. The group
			// is then set to 30 MB before the adapter gets the new list.
			bigFileSizeTotal -= editGroup.getSize() - leftSize;
			editGroup.setSize(leftSize);
			bigFileAdapter.updateGroup(bigFileList, editPosition);
			updateTotalSizeViews();
		}
	}

	/**
	 * Handles taps on children of the two expandable lists. It returns true in every case, so the
	 * list does not also handle the tap itself.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			final int groupPosition, final int childPosition, long id) {
		switch (parent.getId()) {
		case R.id.cache_clear_expandlistview:
			final JunkItem item = (JunkItem) cacheAdapter
					.getChild(groupPosition, childPosition);
			// A cache child without a path is a whole-app entry from getPackageSizeInfo and gets a
			// popup menu. A child with a path is a rule-based folder and gets a detail dialog with
			// a delete button.
			if (TextUtils.isEmpty(item.getPath())) {
				final ActionPopup menu = new ActionPopup(v);
				ActionItem cacheItem = new ActionItem();
				cacheItem.setTitle(getString(R.string.trash_clear_cache_button));
				cacheItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						menu.dismiss();
						// With RootUtils enabled, the app's processes are killed and the entry is
						// removed and counted as cleaned. Otherwise the app details screen is
						// opened and nothing is removed here.
						if (RootUtils.isEnabled(context)) {
							PackageUtils.killProcesses(context, item.getPackageName());
							cacheAdapter.removeChild(groupPosition, childPosition);
							cacheAdapter.notifyDataSetChanged();
							cacheAdapter.updateTotals();
							// After any removal, the adapter, the category total, the header, the
							// selected label and the empty-row check are refreshed in that order,
							// so the totals match the list.
							cacheSizeTotal = cacheSizeTotal - item.getCacheSize();
							CleanRecordUtils.recordClean(context, item.getCacheSize());
							CleanRecordUtils.recordTotal(context, item.getCacheSize());
							updateTotalSizeViews();
							updateSelectedSizeText();
							hideEmptyGroups();
						} else {
							PackageUtils.showAppDetails(context, item.getPackageName());
						}
					}
				});
				menu.addItem(cacheItem);
				// The keep option exists only when RootUtils is enabled. It adds the package to
				// KeepAppStore, which the cache scan checks before measuring that app. The entry
				// is removed without being counted as cleaned.
				if (RootUtils.isEnabled(context)) {
					ActionItem keepItem = new ActionItem();
					keepItem.setTitle(getString(R.string.process_keepapp_button));
					keepItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							menu.dismiss();
							KeepAppStore.keepApp(context, item.getPackageName());
							cacheAdapter.removeChild(groupPosition, childPosition);
							cacheAdapter.notifyDataSetChanged();
							cacheAdapter.updateTotals();
							cacheSizeTotal = cacheSizeTotal - item.getCacheSize();
							updateTotalSizeViews();
							updateSelectedSizeText();
							hideEmptyGroups();
						}
					});
					menu.addItem(keepItem);
				}
				menu.show();
			} else {
				// The dialog shows the folder's size and path. Confirming deletes the folder and
				// counts it as cleaned, just like the root branch of the popup.
				final CacheDetailDialog dialog = new CacheDetailDialog(context);
				dialog.setTitle(item.getName());
				dialog.setIcon(item.getIcon());
				View inflateView = LayoutInflater.from(context).inflate(
						R.layout.dialog_cache_item, null);
				TextView cacheMemoryTextView = (TextView) inflateView
						.findViewById(R.id.cache_memory_textview);
				TextView cachePathTextView = (TextView) inflateView
						.findViewById(R.id.cache_path_textview);
				cacheMemoryTextView.setText((new StringBuilder())
						.append(getString(R.string.size))
						.append(": ")
						.append(SizeFormatter.formatSizeWithDecimal(item
								.getCacheSize())).toString());
				cachePathTextView.setText((new StringBuilder())
						.append(getString(R.string.dialog_tip_path))
						.append(": ").append(item.getPath())
						.toString());
				dialog.setContentView(inflateView);
				dialog.setNegativeButton(getString(R.string.dialog_button_cancel));
				dialog.setPositiveButton(getString(R.string.daily_clear_bt),
						new View.OnClickListener() {
							@Override
							public final void onClick(View view) {
								dialog.dismiss();
								FileUtils.deleteRecursively(item.getPath());
								cacheAdapter.removeChild(groupPosition, childPosition);
								cacheAdapter.notifyDataSetChanged();
								cacheAdapter.updateTotals();
								cacheSizeTotal = cacheSizeTotal - item.getCacheSize();
								CleanRecordUtils.recordClean(context, item.getCacheSize());
								CleanRecordUtils.recordTotal(context, item.getCacheSize());
								updateTotalSizeViews();
								updateSelectedSizeText();
								hideEmptyGroups();
							}
						});
				dialog.show();
			}
			break;
		case R.id.apk_clear_expandlistview:
			// An APK child gets a two-item menu: install, which hands the path to
			// PackageUtils.installApk, or delete, which removes the file and subtracts its size
			// from apkSizeTotal.
			final JunkItem apkItem = (JunkItem) apkAdapter
					.getChild(groupPosition, childPosition);
			final ActionPopup menu = new ActionPopup(v);
			ActionItem installItem = new ActionItem();
			installItem.setTitle(getString(R.string.recyle_restore_app_button));
			installItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					menu.dismiss();
					PackageUtils.installApk(context, apkItem.getPath());
				}
			});
			menu.addItem(installItem);
			ActionItem deleteItem = new ActionItem();
			deleteItem.setTitle(getString(R.string.clear_depth_button_delete));
			deleteItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					menu.dismiss();
					FileUtils.deleteRecursively(apkItem.getPath());
					apkAdapter.removeChild(groupPosition, childPosition);
					apkAdapter.updateSummary();
					apkSizeTotal = apkSizeTotal - apkItem.getSize();
					CleanRecordUtils.recordClean(context, apkItem.getSize());
					CleanRecordUtils.recordTotal(context, apkItem.getSize());
					updateTotalSizeViews();
					updateSelectedSizeText();
				}
			});
			menu.addItem(deleteItem);
			menu.show();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Routes every click this activity listens to by view id. It covers the clear button, row
	 * titles that expand or collapse content, row checkboxes that select all or none, the result
	 * page's OK button and the recommendation card.
	 */
	@Override
	public void onClick(View view) {
		Intent recommendIntent;
		switch (view.getId()) {
		case R.id.clear_button:
			// onCreate sets the label to stop_scan_button, so while the scans run the first tap
			// cancels. After that the label is one_clear_button and a tap starts the clean.
			if (clearButton.getText().equals(
					getString(R.string.stop_scan_button))) {
				// The cache, residual, ad and APK scans check this flag in their loops and still
				// post their final message. Their rows therefore finish with what was found so
				// far. The thumbnail and empty-folder scans do not read the flag.
				scanCancelled = true;
				clearButton.setText(R.string.one_clear_button);
			} else {
				// The clean starts if any category has something selected. logChecked,
				// thumbnailsChecked and emptyFolderChecked start true and become false only when their
				// scan finds nothing or the user unticks them.
				boolean clearCache = false;
				boolean clearAd = false;
				boolean clearApk = false;
				boolean clearThumbnails = false;
				boolean clearLog = false;
				boolean clearEmptyFolders = false;
				boolean clearBigFile = false;
				// The cache counts as selected if any child is ticked or if group 0, the system
				// cache group when present, is checked.
				if (cacheAdapter != null
						&& cacheAdapter.getSelectedChildren().size() > 0) {
					clearCache = true;
				}
				if (cacheAdapter != null && cacheAdapter.getGroupCount() > 0) {
					if (((ItemGroup) cacheAdapter
							.getGroup(0)).isChecked()) {
						clearCache = true;
					}
				}
				if (apkAdapter != null
						&& apkAdapter.getSelectedChildren().size() > 0) {
					clearApk = true;
				}
				if (depthAdapter != null
						&& depthAdapter.getSelectedItems().size() > 0) {
					// A residual selection sets clearAd. Only the combined test below matters,
					// since cleanSelected goes through every category anyway.
					clearAd = true;
				}
				if (adAdapter != null
						&& adAdapter.getSelectedItems().size() > 0) {
					clearAd = true;
				}
				if (bigFileAdapter != null
						&& bigFileAdapter.getSelectedItems().size() > 0) {
					clearBigFile = true;
				}
				// The three flag-only rows count as selected whenever their flag is set, even when
				// their found size is zero.
				if (logChecked) {
					clearLog = true;
				}
				if (thumbnailsChecked) {
					clearThumbnails = true;
				}
				if (emptyFolderChecked) {
					clearEmptyFolders = true;
				}
				if (clearCache || clearAd || clearApk || clearThumbnails
						|| clearLog || clearEmptyFolders || clearBigFile) {
					// 隐藏多选按钮
					apkCheckBox.setVisibility(View.GONE);
					depthCheckBox.setVisibility(View.GONE);
					adCheckBox.setVisibility(View.GONE);
					cacheCheckBox.setVisibility(View.GONE);
					thumbnailsCheckBox.setVisibility(View.GONE);
					logCheckBox.setVisibility(View.GONE);
					emptyFolderCheckBox.setVisibility(View.GONE);
					// 收缩展开的分组
					if (cacheAdapter != null) {
						// Expanded groups are collapsed and every content panel is hidden before
						// cleaning, so the rows shrink to their titles for the hide animations.
						for (int i = 0; i < cacheAdapter.getGroupCount(); i++) {
							cacheExpandListView.collapseGroup(i);
						}
					}
					if (apkAdapter != null) {
						for (int j = 0; j < apkAdapter.getGroupCount(); j++) {
							apkExpandListView.collapseGroup(j);
						}
					}
					if (cacheClearLayout != null) {
						cacheClearLayout.setVisibility(View.GONE);
					}
					if (depthClearLayout != null) {
						depthClearLayout.setVisibility(View.GONE);
					}
					if (adClearLayout != null) {
						adClearLayout.setVisibility(View.GONE);
					}
					if (apkExpandLayout != null) {
						apkExpandLayout.setVisibility(View.GONE);
					}
					if (logContentLayout != null) {
						logContentLayout.setVisibility(View.GONE);
					}
					if (bigFileClearLayout != null) {
						bigFileClearLayout.setVisibility(View.GONE);
					}
					if (thumbnailsContentLayout != null) {
						thumbnailsContentLayout.setVisibility(View.GONE);
					}
					if (emptyFolderContentLayout != null) {
						emptyFolderContentLayout.setVisibility(View.GONE);
					}
					// Each row's size text is replaced by its progress bar while cleanSelected
					// works. Message 3 then hides the whole row.
					cacheSizeTextView.setVisibility(View.GONE);
					cacheScanProgressBar.setVisibility(View.VISIBLE);
					emptyFolderSizeTextView.setVisibility(View.GONE);
					emptyFolderScanProgressBar.setVisibility(View.VISIBLE);
					depthSizeTextView.setVisibility(View.GONE);
					depthScanProgressBar.setVisibility(View.VISIBLE);
					adSizeTextView.setVisibility(View.GONE);
					adScanProgressBar.setVisibility(View.VISIBLE);
					apkSizeTextView.setVisibility(View.GONE);
					apkScanProgressBar.setVisibility(View.VISIBLE);
					logSizeTextView.setVisibility(View.GONE);
					logScanProgressBar.setVisibility(View.VISIBLE);
					bigFileSizeTextView.setVisibility(View.GONE);
					bigFileScanProgressBar.setVisibility(View.VISIBLE);
					thumbnailsSizeTextView.setVisibility(View.GONE);
					thumbnailsScanProgressBar.setVisibility(View.VISIBLE);

					// cleanSelected sleeps and deletes files, so it runs off the UI thread and
					// talks back only through handler messages.
					new Thread(new Runnable() {
						@Override
						public final void run() {
							cleanSelected();
						}
					}).start();
				} else {
					// Nothing is selected in any category, so nothing is cleaned and a toast says
					// so.
					Toast.makeText(context, R.string.clear_select_null,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.cache_title_layout:
			// Title taps toggle the row's content panel between VISIBLE and GONE. The titles stay
			// unclickable until SlideOutListener enables them.
			cacheClearLayout
					.setVisibility(cacheClearLayout.getVisibility() != View.VISIBLE ? View.VISIBLE
							: View.GONE);
			break;
		case R.id.cache_group_checkbox:
			// The adapter's select-all is expected to report the new size through its size
			// listener before the label is refreshed from cacheSizeSelected.
			cacheAdapter.selectAll(cacheCheckBox.isChecked());
			updateSelectedSizeText();
			break;
		case R.id.depth_title_layout:
			depthClearLayout
					.setVisibility(depthClearLayout.getVisibility() != View.VISIBLE ? View.VISIBLE
							: View.GONE);
			break;
		case R.id.depth_group_checkbox:
			depthAdapter.selectAll(depthCheckBox
					.isChecked());
			depthAdapter.refreshSummary();
			updateSelectedSizeText();
			break;
		case R.id.ad_title_layout:
			adClearLayout
					.setVisibility(adClearLayout.getVisibility() != View.VISIBLE ? View.VISIBLE
							: View.GONE);
			break;
		case R.id.ad_group_checkbox:
			adAdapter.selectAll(adCheckBox.isChecked());
			adAdapter.updateSummary();
			updateSelectedSizeText();
			break;
		case R.id.apk_title_layout:
			apkExpandLayout
					.setVisibility(apkExpandLayout
							.getVisibility() != View.VISIBLE ? View.VISIBLE
							: View.GONE);
			break;
		case R.id.apk_group_checkbox:
			apkAdapter.selectAll(apkCheckBox.isChecked());
			updateSelectedSizeText();
			break;
		case R.id.bigfile_title_layout:
			bigFileClearLayout
					.setVisibility(bigFileClearLayout
							.getVisibility() != View.VISIBLE ? View.VISIBLE
							: View.GONE);
			break;
		case R.id.log_title_layout:
			logContentLayout.setVisibility(logContentLayout.getVisibility() != View.VISIBLE ? View.VISIBLE
					: View.GONE);
			break;
		case R.id.log_group_checkbox:
			// logChecked follows the checkbox, and the selected size is set to the full log size
			// or zero. The checked image is kept in step so both controls agree.
			logChecked = logCheckBox.isChecked();
			if (logCheckBox.isChecked()) {
				logSizeSelected = logSizeAll;
				logCheckedImageView
						.setImageResource(R.drawable.checkbox_checked);
			} else {
				logSizeSelected = 0L;
				logCheckedImageView
						.setImageResource(R.drawable.checkbox_uncheck);
			}
			updateSelectedSizeText();
			break;
		case R.id.thumbnails_title_layout:
			thumbnailsContentLayout.setVisibility(thumbnailsContentLayout.getVisibility() != View.VISIBLE ? View.VISIBLE
					: View.GONE);
			break;
		case R.id.thumbnails_group_checkbox:
			thumbnailsChecked = thumbnailsCheckBox.isChecked();
			if (thumbnailsCheckBox.isChecked()) {
				thumbnailsCheckedImageView.setImageResource(R.drawable.checkbox_checked);
				thumbnailsSizeSelected = this.thumbnailsSizeAll;
			} else {
				thumbnailsCheckedImageView.setImageResource(R.drawable.checkbox_uncheck);
				thumbnailsSizeSelected = 0L;
			}
			updateSelectedSizeText();
			break;
		case R.id.empty_folder_title_layout:
			emptyFolderContentLayout.setVisibility(emptyFolderContentLayout.getVisibility() != View.VISIBLE ? View.VISIBLE
					: View.GONE);
			break;
		case R.id.empty_folder_group_checkbox:
			emptyFolderChecked = emptyFolderCheckBox.isChecked();
			if (emptyFolderCheckBox.isChecked()) {
				emptyFolderCheckedImageView.setImageResource(R.drawable.checkbox_checked);
				emptyFolderSizeSelected = this.emptyFolderSizeAll;
			} else {
				emptyFolderCheckedImageView.setImageResource(R.drawable.checkbox_uncheck);
				emptyFolderSizeSelected = 0L;
			}
			updateSelectedSizeText();
			break;
		case R.id.button_auto_cleared_ok:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.ll_tuijian_page:
			// recommendIndex was set when the result page appeared, so the card opens the screen
			// it describes.
			recommendIntent = new Intent();
			switch (recommendIndex) {
			case 0:
				recommendIntent.setClass(context,
						SystemDetailActivity.class);
				break;
			case 1:
				recommendIntent.setClass(context,
						StorageSpaceActivity.class);
				break;
			case 2:
				recommendIntent.setClass(context, AppManActivity.class);
				break;
			default:
				break;
			}
			context.startActivity(recommendIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the views, copies a helper jar if needed, sets up the radar, header and result
	 * animations, starts the six scans and sets up sharing. The scans start after the views and
	 * animations they touch have been bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_clear);
		context = this;
		fromNotify = getIntent().getBooleanExtra("from_notify", false);
		ActivityHelper.setupTitle(this, R.string.junk_files);
		ActivityHelper.setupBack(this);
		// When getFilesDir() has no RemoteTools.jar, one of two asset jars is copied:
		// RemoteTools.jar on API 17 (JELLY_BEAN_MR1) and newer, RemoteTools_low.jar on older
		// systems.
		if (!new File(getFilesDir(), "RemoteTools.jar").exists()) {
			String jarName;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				jarName = "RemoteTools.jar";
			} else {
				jarName = "RemoteTools_low.jar";
			}
			FileUtils.copyAsset(context, jarName);
		}
		clearedRocketImageView = (ImageView) findViewById(R.id.iv_cleared_rocket);
		clearedRightImageView = (ImageView) findViewById(R.id.iv_cleared_right);
		smallCircleImageView = (ImageView) findViewById(R.id.iv_small_circle);
		bigCircleWhiteImageView = (ImageView) findViewById(R.id.iv_big_circle_white);
		bigCircleGrayImageView = (ImageView) findViewById(R.id.iv_big_circle_gray);
		autoClearedOkButton = (TextView) findViewById(R.id.button_auto_cleared_ok);
		autoClearedOkButton.setOnClickListener(this);
		nextViewLayout = (LinearLayout) findViewById(R.id.ll_next_view);
		recommendLayout = (LinearLayout) findViewById(R.id.ll_tuijian_page);
		recommendLayout.setOnClickListener(this);
		recommendTitleTextView = (TextView) findViewById(R.id.tv_tuijian_title);
		recommendDescTextView = (TextView) findViewById(R.id.tv_tuijian_describe);
		recommendIconImageView = (ImageView) findViewById(R.id.iv_tuijian_icon);
		emptyFolderCheckBox = (CheckBox) findViewById(R.id.empty_folder_group_checkbox);
		thumbnailsCheckBox = (CheckBox) findViewById(R.id.thumbnails_group_checkbox);
		logCheckBox = (CheckBox) findViewById(R.id.log_group_checkbox);
		bigFileCheckBox = (CheckBox) findViewById(R.id.bigfile_group_checkbox);
		cacheCheckBox = (CheckBox) findViewById(R.id.cache_group_checkbox);
		depthCheckBox = (CheckBox) findViewById(R.id.depth_group_checkbox);
		adCheckBox = (CheckBox) findViewById(R.id.ad_group_checkbox);
		apkCheckBox = (CheckBox) findViewById(R.id.apk_group_checkbox);
		radarSurfaceView = (RadarRotateSurfaceView) findViewById(R.id.iv_cache_seaching);
		leftTopPointImageView = (ImageView) findViewById(R.id.iv_cache_lefttop_point);
		bottomPointImageView = (ImageView) findViewById(R.id.iv_cache_bottom_point);
		rightPointImageView = (ImageView) findViewById(R.id.iv_cache_right_point);
		leftPointImageView = (ImageView) findViewById(R.id.iv_cache_left_point);
		totalCacheSizeLayout = (LinearLayout) findViewById(R.id.ll_total_cache_size);
		radarLayout = (RelativeLayout) findViewById(R.id.rl_cache_seaching);
		totalSizeNumLayout = (LinearLayout) findViewById(R.id.ll_total_size_num);
		junkDetailLayout = (LinearLayout) findViewById(R.id.ll_junkview_detail);
		// slideOutLeftAnim gets SlideOutListener, whose end handler finishes the scan phase. The
		// other two animations run alongside it in markFinished.
		slideOutLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_left);
		slideOutLeftAnim
				.setAnimationListener(new SlideOutListener(this));
		slideInScaleAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_scale);
		slideOutRightAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_right);
		// The four points blink with different durations and start offsets, so they stay out of
		// step. Animation.INFINITE repeats them without end until clearPointAnimations stops them.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
		alphaAnimation.setDuration(800L);
		alphaAnimation.setStartOffset(2000L);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.RESTART);
		leftTopPointImageView.setAnimation(alphaAnimation);
		alphaAnimation.start();
		AlphaAnimation bottomPointAlphaAnim = new AlphaAnimation(0.1F, 1.0F);
		bottomPointAlphaAnim.setDuration(1200L);
		bottomPointAlphaAnim.setStartOffset(1400L);
		bottomPointAlphaAnim.setRepeatCount(Animation.INFINITE);
		bottomPointAlphaAnim.setRepeatMode(Animation.RESTART);
		bottomPointImageView.setAnimation(bottomPointAlphaAnim);
		bottomPointAlphaAnim.start();
		AlphaAnimation rightPointAlphaAnim = new AlphaAnimation(0.1F, 1.0F);
		rightPointAlphaAnim.setDuration(1600L);
		rightPointAlphaAnim.setStartOffset(600L);
		rightPointAlphaAnim.setRepeatCount(Animation.INFINITE);
		rightPointAlphaAnim.setRepeatMode(Animation.RESTART);
		rightPointImageView.setAnimation(rightPointAlphaAnim);
		rightPointAlphaAnim.start();
		AlphaAnimation leftPointAlphaAnim = new AlphaAnimation(0.1F, 1.0F);
		leftPointAlphaAnim.setDuration(1500L);
		leftPointAlphaAnim.setStartOffset(3300L);
		leftPointAlphaAnim.setRepeatCount(Animation.INFINITE);
		leftPointAlphaAnim.setRepeatMode(Animation.RESTART);
		leftPointImageView.setAnimation(leftPointAlphaAnim);
		leftPointAlphaAnim.start();

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		scanTextView = (TextView) findViewById(R.id.scan_textview);
		selectClearTextView = (TextView) findViewById(R.id.select_clear_textview);
		// The clear button uses this activity as its listener. Its label decides between
		// cancelling and cleaning.
		clearButton = (Button) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(this);
		cacheTitleLayout = (LinearLayout) findViewById(R.id.cache_title_layout);
		cacheTitleLayout.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so setClickable(false) has to come after it.
		// Otherwise the row titles would respond during the scan. SlideOutListener turns them back
		// on.
		cacheTitleLayout.setClickable(false);
		cacheSizeTextView = (TextView) findViewById(R.id.cache_size_textview);
		cacheScanProgressBar = (ProgressBar) findViewById(R.id.cache_scan_progressbar);
		totalSizeTextView = (TextView) findViewById(R.id.total_momery_size_textview);
		totalSizeTextView2 = (TextView) findViewById(R.id.total_momery_size_textview2);
		totalUnitTextView = (TextView) findViewById(R.id.total_momery_unit_textview);
		resultPage = (RelativeLayout) findViewById(R.id.result_page);
		listPage = (RelativeLayout) findViewById(R.id.list_page);
		// 空目录
		emptyFolderTitleLayout = (LinearLayout) findViewById(R.id.empty_folder_title_layout);
		emptyFolderTitleLayout.setOnClickListener(this);
		emptyFolderTitleLayout.setClickable(false);
		emptyFolderSizeTextView = (TextView) findViewById(R.id.empty_folder_size_textview);
		emptyFolderScanProgressBar = (ProgressBar) findViewById(R.id.empty_folder_scan_progressbar);
		emptyFolderCountTextView = (TextView) findViewById(R.id.empty_folder_count_textview);
		emptyFolderCheckedImageView = (ImageView) findViewById(R.id.empty_folder_checked_imageview);
		// 缩略图
		thumbnailsTitleLayout = (LinearLayout) findViewById(R.id.thumbnails_title_layout);
		thumbnailsTitleLayout.setOnClickListener(this);
		thumbnailsTitleLayout.setClickable(false);
		thumbnailsSizeTextView = (TextView) findViewById(R.id.thumbnails_size_textview);
		thumbnailsScanProgressBar = (ProgressBar) findViewById(R.id.thumbnails_scan_progressbar);
		thumbnailsCountTextView = (TextView) findViewById(R.id.thumbnails_count_textview);
		thumbnailsCheckedImageView = (ImageView) findViewById(R.id.thumbnails_checked_imageview);
		// 残留
		depthTitleLayout = (LinearLayout) findViewById(R.id.depth_title_layout);
		depthTitleLayout.setOnClickListener(this);
		depthTitleLayout.setClickable(false);
		adTitleLayout = (LinearLayout) findViewById(R.id.ad_title_layout);
		adTitleLayout.setOnClickListener(this);
		adTitleLayout.setClickable(false);
		depthSizeTextView = (TextView) findViewById(R.id.depth_size_textview);
		adSizeTextView = (TextView) findViewById(R.id.ad_size_textview);
		depthScanProgressBar = (ProgressBar) findViewById(R.id.depth_scan_progressbar);
		adScanProgressBar = (ProgressBar) findViewById(R.id.ad_scan_progressbar);
		// 大文件
		bigFileTitleLayout = (LinearLayout) findViewById(R.id.bigfile_title_layout);
		bigFileTitleLayout.setOnClickListener(this);
		bigFileTitleLayout.setClickable(false);
		bigFileSizeTextView = (TextView) findViewById(R.id.bigfile_size_textview);
		bigFileScanProgressBar = (ProgressBar) findViewById(R.id.bigfile_scan_progressbar);
		// 安装包
		apkTitleLayout = (LinearLayout) findViewById(R.id.apk_title_layout);
		apkTitleLayout.setOnClickListener(this);
		apkTitleLayout.setClickable(false);
		apkSizeTextView = (TextView) findViewById(R.id.apk_size_textview);
		apkScanProgressBar = (ProgressBar) findViewById(R.id.apk_scan_progressbar);
		// 日志
		logTitleLayout = (LinearLayout) findViewById(R.id.log_title_layout);
		logTitleLayout.setOnClickListener(this);
		logTitleLayout.setClickable(false);
		logSizeTextView = (TextView) findViewById(R.id.log_size_textview);
		logScanProgressBar = (ProgressBar) findViewById(R.id.log_scan_progressbar);
		logCountTextView = (TextView) findViewById(R.id.log_count_textview);
		logCheckedImageView = (ImageView) findViewById(R.id.log_checked_imageview);
		logContentLayout = (LinearLayout) findViewById(R.id.log_content_layout);
		logDuigouImageView = (ImageView) findViewById(R.id.log_duigou_imageview);
		apkDuigouImageView = (ImageView) findViewById(R.id.apk_duigou_imageview);
		depthDuigouImageView = (ImageView) findViewById(R.id.depth_duigou_imageview);
		adDuigouImageView = (ImageView) findViewById(R.id.ad_duigou_imageview);
		bigFileDuigouImageView = (ImageView) findViewById(R.id.bigfile_duigou_imageview);
		emptyFolderDuigouImageView = (ImageView) findViewById(R.id.empty_folder_duigou_imageview);
		thumbnailsDuigouImageView = (ImageView) findViewById(R.id.thumbnails_duigou_imageview);
		cacheDuigouImageView = (ImageView) findViewById(R.id.cache_duigou_imageview);
		cacheClearLayout = (LinearLayout) findViewById(R.id.cache_clear_expandlistview_layout);
		thumbnailsContentLayout = (LinearLayout) findViewById(R.id.thumbnails_content_layout);
		emptyFolderContentLayout = (LinearLayout) findViewById(R.id.empty_folder_content_layout);
		apkExpandLayout = (LinearLayout) findViewById(R.id.apk_clear_expandlistview_layout);
		depthClearLayout = (LinearLayout) findViewById(R.id.depth_clear_listview_layout);
		adClearLayout = (LinearLayout) findViewById(R.id.ad_clear_listview_layout);
		bigFileClearLayout = (LinearLayout) findViewById(R.id.bigfile_clear_listview_layout);
		clearHeaderLayout = (LinearLayout) findViewById(R.id.clear_header_layout);
		// ClearHeaderLayoutListener runs once after the header's first layout and sets
		// memorySizeShown, which lets updateSelectedSizeText write its label.
		clearHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ClearHeaderLayoutListener(this));
		// Doubles the header while the scan runs; the scan end shrinks it back.
		clearHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderEnlargeLayoutListener(this));
		ImageView backImageView = (ImageView) findViewById(R.id.banner_back_imageview);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new BackClickListener(this));
		((TextView) findViewById(R.id.banner_title_textview))
				.setOnClickListener(new TitleClickListener(this));
		// One linear interpolator is shared by the two circle animations so they rotate at an even
		// speed.
		LinearInterpolator interpolator = new LinearInterpolator();
		cleanedCircleAnim = AnimationUtils.loadAnimation(this,
				R.anim.cleaned_circle);
		cleanedCircleAnim.setInterpolator(interpolator);
		cleanedCircleAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.cleaned_circle);
		cleanedCircleAnim2.setInterpolator(interpolator);
		cleanedIconToSmallAnim = AnimationUtils.loadAnimation(this,
				R.anim.cleaned_icon_tosmall);
		cleanedIconToBigAnim = AnimationUtils.loadAnimation(this,
				R.anim.cleaned_icon_tobig);
		cleanedCircleAlphaAnim = AnimationUtils.loadAnimation(this,
				R.anim.cleaned_circle_alpha);
		cleanedButtonAlphaAnim = AnimationUtils.loadAnimation(this,
				R.anim.cleaned_button_alpha);
		// Chains the result animations: the circle's end starts the white circle's fade, and the
		// fade's end shows nextViewLayout.
		cleanedCircleAnim.setAnimationListener(new CircleAnimationListener(this));
		cleanedCircleAlphaAnim.setAnimationListener(new AlphaAnimationListener(this));
		moreToolsAdLayout = (FrameLayout) findViewById(R.id.more_tools_ad);
		clearButton.setText(R.string.stop_scan_button);

		// 开始扫描
		new CacheScanThread().start();
		// Each scan thread is built here on the UI thread, so the Handler field it creates belongs
		// to the main looper. Its handleMessage therefore runs on the UI thread while run() posts
		// from the worker thread.
		new ResidualScanThread().start();
		new AdScanThread().start();
		new ApkScanThread().start();
		// 缩略图
		new Thread(new Runnable() {
			@Override
			public final void run() {
				// The scan runs on this thread. Only the result handling goes to the UI thread,
				// because it touches views and the shared size fields.
				thumbnailsInfo = FileUtils.scanThumbnails();
				runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						// A null result unticks the thumbnail row by clearing thumbnailsChecked. The
						// row still shows its duigou image, so markFinished can still complete.
						if (thumbnailsInfo != null) {
							thumbnailsSizeAll = thumbnailsInfo.getTotalSize();
							thumbnailsSizeSelected = thumbnailsSizeAll;
						} else {
							thumbnailsChecked = false;
							thumbnailsCheckedImageView
									.setImageResource(R.drawable.checkbox_uncheck);
						}
						// The progress bar gives way to the duigou image, which is the signal
						// markFinished waits for.
						thumbnailsScanProgressBar
								.setVisibility(View.GONE);
						thumbnailsDuigouImageView
								.setVisibility(View.VISIBLE);
						// Tapping the image flips thumbnailsChecked and keeps the checkbox and the
						// selected size in step with it.
						thumbnailsCheckedImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public final void onClick(View v) {
								thumbnailsChecked = !thumbnailsChecked;
								if (thumbnailsChecked) {
									thumbnailsSizeSelected = thumbnailsSizeAll;
									thumbnailsCheckBox.setChecked(true);
									thumbnailsCheckedImageView.setImageResource(R.drawable.checkbox_checked);
								} else {
									thumbnailsSizeSelected = 0L;
									thumbnailsCheckBox.setChecked(false);
									thumbnailsCheckedImageView.setImageResource(R.drawable.checkbox_uncheck);
								}
								updateSelectedSizeText();
							}
						});
						// The header total is refreshed before markFinished, so the final total is
						// shown before the header may slide away.
						updateTotalSizeViews();
						markFinished();
					}
				});
			}
		}).start();
		// 空文件夹
		new Thread(new Runnable() {
			@Override
			public final void run() {
				// Empty folders are looked up on this thread. The UI part counts the result only
				// when it holds at least one path.
				emptyFolderInfo = FileUtils.scanSdCardFolders();
				runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						// A null result, null paths or an empty path list unticks the row and
						// leaves its sizes at zero. The row still gets its duigou image, so
						// markFinished can complete.
						if (emptyFolderInfo != null
								&& emptyFolderInfo.getPaths() != null
								&& emptyFolderInfo.getPaths().size() > 0) {
							emptyFolderSizeAll = emptyFolderInfo
									.getTotalSize();
							emptyFolderSizeSelected = emptyFolderSizeAll;
						} else {
							emptyFolderChecked = false;
							emptyFolderCheckedImageView
									.setImageResource(R.drawable.checkbox_uncheck);
						}
						emptyFolderScanProgressBar
								.setVisibility(View.GONE);
						emptyFolderDuigouImageView
								.setVisibility(View.VISIBLE);
						// The checked image toggles emptyFolderChecked and keeps the checkbox and
						// the selected size in step, like the thumbnail image.
						emptyFolderCheckedImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public final void onClick(View v) {
								emptyFolderChecked = !emptyFolderChecked;
								if (emptyFolderChecked) {
									emptyFolderCheckBox.setChecked(true);
									emptyFolderSizeSelected = emptyFolderSizeAll;
									emptyFolderCheckedImageView.setImageResource(R.drawable.checkbox_checked);
								} else {
									emptyFolderCheckBox.setChecked(false);
									emptyFolderSizeSelected = 0L;
									emptyFolderCheckedImageView.setImageResource(R.drawable.checkbox_uncheck);
								}
								updateSelectedSizeText();
							}
						});
						updateTotalSizeViews();
						markFinished();
					}
				});
			}
		}).start();
		moreToolsListView = (ListView) findViewById(R.id.more_tools_listview);
		adCursorImageView = (ImageView) findViewById(R.id.ad_cursor_imageview);
		resultTitleTextView = (TextView) findViewById(R.id.result_title_textview);
		resultTitleTextView.setText(getString(R.string.junk_files));
		((LinearLayout) findViewById(R.id.ll_result_title))
				.setOnClickListener(new ResultTitleClickListener(this));

		// The SDK is initialised before the callback manager and ShareDialog are created, which
		// both rely on it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		facebookCallbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		fbShareButton = (ImageButton) findViewById(R.id.fb_share_button);
		fbShareButton.setOnClickListener(new ShareClickListener(this));
	}

	/**
	 * Setting scanCancelled lets the cache, residual, ad and APK loops stop at their next check
	 * once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanCancelled = true;
	}

	/**
	 * Handles taps on the residual, ad and big-file lists. Residual and ad items are deleted one
	 * at a time, with an optional confirmation. A big-file group opens BigFileDetailActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		switch (adapterView.getId()) {
		case R.id.depth_clear_listview:
			final JunkItem item = (JunkItem) adapterView
					.getItemAtPosition(position);
			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The "depth_tips_checked" preference skips the confirmation. When it is false, a
			// dialog asks first.
			boolean isDepthTipsChecked = sp.getBoolean("depth_tips_checked",
					false);
			if (isDepthTipsChecked) {
				FileUtils.deleteRecursively(item.getPath());
				depthAdapter.removeAt(position);
				depthAdapter.notifyDataSetChanged();
				depthAdapter.refreshSummary();
				depthSizeTotal = depthSizeTotal - item.getSize();
				CleanRecordUtils.recordClean(context, item.getSize());
				CleanRecordUtils.recordTotal(context, item.getSize());
				updateSelectedSizeText();
				updateTotalSizeViews();
				hideEmptyGroups();
			} else {
				final TipsDialog tipsDialog = new TipsDialog(context);
				tipsDialog.setTitle(R.string.dialog_title_tip);
				tipsDialog.setMessage(R.string.clear_depth_clear_tips);
				CheckBox tipsCheckBox = new CheckBox(context);
				tipsCheckBox.setText(R.string.next_not_tips);
				tipsCheckBox
						.setTextColor(getResources().getColor(
								R.color.secondary_textcolor_gray));
				tipsCheckBox.setButtonDrawable(R.drawable.checkbox_background);
				// The dialog's checkbox writes the preference as soon as it is toggled. Cancel
				// resets it to false, so "don't ask again" sticks only when delete is pressed.
				tipsCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public final void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								sp.edit().putBoolean("depth_tips_checked",
										isChecked).commit();
							}
						});
				tipsDialog.setContentView(tipsCheckBox);
				tipsDialog
						.setPositiveButton(R.string.clear_depth_button_delete,
								new View.OnClickListener() {
									@Override
									public final void onClick(View view) {
										tipsDialog.dismiss();
										FileUtils.deleteRecursively(item.getPath());
										depthAdapter.removeAt(position);
										depthAdapter.notifyDataSetChanged();
										depthAdapter.refreshSummary();
										depthSizeTotal = depthSizeTotal - item.getSize();
										CleanRecordUtils.recordClean(context, item.getSize());
										CleanRecordUtils.recordTotal(context, item.getSize());
										updateSelectedSizeText();
										updateTotalSizeViews();
										hideEmptyGroups();
									}
								});
				tipsDialog
						.setNegativeButton(R.string.dialog_button_cancel,
								new View.OnClickListener() {
									@Override
									public final void onClick(View view) {
										tipsDialog.dismiss();
										sp.edit()
												.putBoolean(
														"depth_tips_checked",
														false).commit();
									}
								});
				tipsDialog.show();
			}
			break;
		case R.id.ad_clear_listview:
			final JunkItem adItem = (JunkItem) adapterView
					.getItemAtPosition(position);
			final SharedPreferences adSp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Same flow as the residual list, with the "ad_tips_checked" preference and the same
			// dialog texts.
			boolean isAdTipsChecked = adSp.getBoolean("ad_tips_checked",
					false);
			if (isAdTipsChecked) {
				FileUtils.deleteRecursively(adItem.getPath());
				adAdapter.removeItem(position);
				adAdapter.notifyDataSetChanged();
				adAdapter.updateSummary();
				adSizeTotal = adSizeTotal - adItem.getSize();
				CleanRecordUtils.recordClean(context, adItem.getSize());
				CleanRecordUtils.recordTotal(context, adItem.getSize());
				updateSelectedSizeText();
				updateTotalSizeViews();
				hideEmptyGroups();
			} else {
				final TipsDialog tipsDialog = new TipsDialog(context);
				tipsDialog.setTitle(R.string.dialog_title_tip);
				tipsDialog.setMessage(R.string.clear_depth_clear_tips);
				CheckBox tipsCheckBox = new CheckBox(context);
				tipsCheckBox.setText(R.string.next_not_tips);
				tipsCheckBox
						.setTextColor(getResources().getColor(
								R.color.secondary_textcolor_gray));
				tipsCheckBox.setButtonDrawable(R.drawable.checkbox_background);
				tipsCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public final void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								adSp.edit().putBoolean("ad_tips_checked",
										isChecked).commit();
							}
						});
				tipsDialog.setContentView(tipsCheckBox);
				tipsDialog
						.setPositiveButton(R.string.clear_depth_button_delete,
								new View.OnClickListener() {
									@Override
									public final void onClick(View view) {
										tipsDialog.dismiss();
										FileUtils.deleteRecursively(adItem.getPath());
										adAdapter.removeItem(position);
										adAdapter.notifyDataSetChanged();
										adAdapter.updateSummary();
										adSizeTotal = adSizeTotal - adItem.getSize();
										CleanRecordUtils.recordClean(context, adItem.getSize());
										CleanRecordUtils.recordTotal(context, adItem.getSize());
										updateSelectedSizeText();
										updateTotalSizeViews();
										hideEmptyGroups();
									}
								});
				tipsDialog
						.setNegativeButton(R.string.dialog_button_cancel,
								new View.OnClickListener() {
									@Override
									public final void onClick(View view) {
										tipsDialog.dismiss();
										adSp.edit()
												.putBoolean(
														"ad_tips_checked",
														false).commit();
									}
								});
				tipsDialog.show();
			}
			break;
		case R.id.bigfile_clear_listview:
			// The group's items, title and list position go to BigFileDetailActivity. The position
			// comes back in the result for code 101 so onActivityResult can replace the right
			// group.
			BigFileGroup fileExpandGroup = (BigFileGroup) adapterView
					.getItemAtPosition(position);
			Intent detailIntent = new Intent(context,
					BigFileDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", fileExpandGroup.getItems());
			bundle.putString("title", fileExpandGroup.getTitle());
			bundle.putInt("position", position);
			detailIntent.putExtras(bundle);
			startActivityForResult(detailIntent, 101);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first back key event is handled, since a repeat count of 0 ignores auto-repeats
	 * from a held key. It does the same as the back image: it goes to MainActivity when the screen
	 * came from a notification, then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (fromNotify) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Ends the hide animation from hideGroupLayout by setting the row to GONE, so the rows below
	 * close the gap.
	 */
	static final class HideAnimationListener implements Animation.AnimationListener {

		private final View view;

		HideAnimationListener(DailyClearActivity activity, View view) {
			this.view = view;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			view.setVisibility(View.GONE);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * The end of the radar slide-out ends the scan phase: the radar layout is removed, the
	 * blinking points stop and the title rows become clickable. ScanEndAnimationListener then
	 * shrinks the header, sets the clean label and fills every row.
	 */
	static final class SlideOutListener implements Animation.AnimationListener {

		private final DailyClearActivity context;

		SlideOutListener(DailyClearActivity context) {
			this.context = context;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			context.radarLayout.setVisibility(View.GONE);
			context.clearPointAnimations();
			context.cacheTitleLayout.setClickable(true);
			context.adTitleLayout.setClickable(true);
			context.emptyFolderTitleLayout.setClickable(true);
			context.thumbnailsTitleLayout.setClickable(true);
			context.depthTitleLayout.setClickable(true);
			context.bigFileTitleLayout.setClickable(true);
			context.logTitleLayout.setClickable(true);
			context.apkTitleLayout.setClickable(true);
			new ScanEndAnimationListener(context).onAnimationEnd(animation);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationStart(Animation animation) {
			// The total-size block is shown when the radar starts sliding out, so it can slide in
			// during the same pass.
			context.totalCacheSizeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the first global layout of the header only: it removes itself at once and then marks
	 * the selected-size label as ready.
	 */
	static final class ClearHeaderLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		private final DailyClearActivity context;

		ClearHeaderLayoutListener(DailyClearActivity context) {
			this.context = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			context.clearHeaderLayout.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			context.markMemorySizeShown();
		}
	}

	/**
	 * Back arrow in the banner; same behaviour as the back key in onKeyDown.
	 */
	static final class BackClickListener implements View.OnClickListener {

		private final DailyClearActivity context;

		BackClickListener(DailyClearActivity context) {
			this.context = context;
		}

		@Override
		public final void onClick(View v) {
			if (context.fromNotify) {
				context.startActivity(new Intent(context, MainActivity.class));
			}
			context.finish();
			context.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Tapping the banner title does the same as the back arrow.
	 */
	static final class TitleClickListener implements View.OnClickListener {

		private final DailyClearActivity context;

		TitleClickListener(DailyClearActivity context) {
			this.context = context;
		}

		@Override
		public final void onClick(View v) {
			if (context.fromNotify) {
				context.startActivity(new Intent(context, MainActivity.class));
			}
			context.finish();
			context.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Result animation chain: when the circle animation ends, the white circle shows and fades with
	 * cleanedCircleAlphaAnim, and AlphaAnimationListener then reveals nextViewLayout.
	 */
	static final class CircleAnimationListener implements
			Animation.AnimationListener {

		private final DailyClearActivity context;

		CircleAnimationListener(DailyClearActivity context) {
			this.context = context;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			context.bigCircleWhiteImageView.setVisibility(View.VISIBLE);
			context.bigCircleWhiteImageView.startAnimation(context.cleanedCircleAlphaAnim);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Ends the result animation chain: the white circle is hidden and nextViewLayout fades in with
	 * cleanedButtonAlphaAnim.
	 */
	static final class AlphaAnimationListener implements
			Animation.AnimationListener {

		private final DailyClearActivity context;

		AlphaAnimationListener(DailyClearActivity context) {
			this.context = context;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			context.bigCircleWhiteImageView.setVisibility(View.GONE);
			context.nextViewLayout.setVisibility(View.VISIBLE);
			context.nextViewLayout.startAnimation(context.cleanedButtonAlphaAnim);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * The result page's title bar finishes the screen without the MainActivity step used by the
	 * back actions.
	 */
	static final class ResultTitleClickListener implements View.OnClickListener {

		private final DailyClearActivity context;

		ResultTitleClickListener(DailyClearActivity context) {
			this.context = context;
		}

		@Override
		public final void onClick(View v) {
			context.finish();
			context.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Forwards the share button tap to shareToFacebook.
	 */
	static final class ShareClickListener implements View.OnClickListener {

		private final DailyClearActivity context;

		ShareClickListener(DailyClearActivity context) {
			this.context = context;
		}

		@Override
		public final void onClick(View v) {
			context.shareToFacebook();
		}
	}

	/**
	 * Scans folders named by the ad rules. Each rule target that exists under CacheDirs.rootPath
	 * is measured and listed as a checked item. The items are sorted by size and handed to a
	 * CleanItemAdapter through message 2.
	 */
	final class AdScanThread extends Thread {
		private CustomListView adListView;
		private long startTime;
		/**
		 * Message 0 adds a ticker row and refreshes totals, message 1 shows the folder being
		 * scanned, and message 2 builds the ad list and marks the row finished.
		 */
		Handler handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle;
				switch (msg.what) {
				case 0:
					bundle = msg.getData();
					if (bundle != null) {
						String name = bundle.getString("name");
						if (!TextUtils.isEmpty(name)) {
							addJunkDetailView(name, bundle.getLong("memory"));
						}
					}
					updateTotalSizeViews();
					break;
				case 1:
					bundle = msg.getData();
					scanTextView.setText(getString(R.string.clear_scanning,
							bundle.getString("name")));
					scanTextView.setVisibility(View.VISIBLE);
					break;
				case 2:
					adListView = (CustomListView) findViewById(R.id.ad_clear_listview);
					adAdapter = new CleanItemAdapter(context,
							adItems);
					// The row checkbox is ticked only when every ad item is selected. None
					// selected or some selected leaves it unticked.
					adAdapter
							.setCountListener(new SelectionListener() {
								@Override
								public final void onNoneSelected() {
									adCheckBox.setChecked(false);
								}

								@Override
								public final void onPartSelected(int count) {
									adCheckBox.setChecked(false);
								}

								@Override
								public final void onAllSelected(int count) {
									adCheckBox.setChecked(true);
								}
							});
					adAdapter
							.setTotalSizeListener(new SizeListener() {
								@Override
								public final void onSizeChanged(long size) {
									adSizeSelected = size;
									updateSelectedSizeText();
								}
							});
					adListView.setAdapter(adAdapter);
					// Item taps go to onItemClick, which deletes a single ad folder after an
					// optional confirmation.
					adListView.setOnItemClickListener(DailyClearActivity.this);
					adAdapter.updateSummary();
					adScanProgressBar.setVisibility(View.GONE);
					adDuigouImageView
							.setVisibility(View.VISIBLE);
					updateTotalSizeViews();
					markFinished();
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Filled by run(), sorted by SizeComparator, then given to the adapter in message 2.
		 */
		private ArrayList adItems;

		public AdScanThread() {
			if (adItems == null) {
				adItems = new ArrayList();
			} else {
				adItems.clear();
			}
		}

		/**
		 * Adds up file lengths under a directory, recursing into subdirectories. For example, a
		 * folder holding a 100-byte file and a subfolder with a 50-byte file gives 150. A
		 * non-directory, a missing path or an unreadable listing gives 0.
		 */
		private long getDirectorySize(File f) {
			long size = 0L;
			if (f != null && f.isDirectory() && f.exists()) {
				File[] files = f.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							size += getDirectorySize(files[i]);
						} else {
							size += files[i].length();
						}
					}
					return size;
				}
			}
			return size;
		}

		/**
		 * Runs only when external storage is MEDIA_MOUNTED. It sends message 2 at the end in every
		 * case, so the ad row finishes even when the storage is missing or the scan was cancelled.
		 */
		@Override
		public final void run() {
			super.run();
			// ScanRuleReader.readAll() runs before the rule store is read. The other rule-based
			// scans start with the same call.
			new ScanRuleReader(context).readAll();
			startTime = System.currentTimeMillis();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (installedPackages == null) {
					installedPackages = getPackageManager()
							.getInstalledPackages(0);
				}
				// The ad rules are loaded for the language CpuUtils.getLanguage() reports.
				ArrayList adTargets = AdRuleStore.load(context, CpuUtils.getLanguage());
				int installedPackageCount = installedPackages.size();
				int adTargetCount = adTargets.size();
				for (int i = 0; i < adTargetCount && !scanCancelled; i++) {
					ScanTarget target = (ScanTarget) adTargets.get(i);
					File file = new File(CacheDirs.rootPath, target.getPath());
					if (file.exists()) {
						Message message = new Message();
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("name", file.getAbsolutePath());
						bundle.putInt("progress", i + 1);
						bundle.putInt("max", adTargetCount);
						message.setData(bundle);
						handler.sendMessage(message);
						// The item is added only on the last pass, j == count - 1. Each existing
						// target therefore gives one item after the loop has gone through every
						// package. No item is added when the package list is empty or the scan is
						// cancelled inside the loop.
						for (int j = 0; j < installedPackageCount; j++) {
							if (scanCancelled) {
								break;
							}
							if (j == installedPackageCount - 1) {
								JunkItem item = new JunkItem();
								item.setDescription(target.getName());
								item.setPath(file.getAbsolutePath());
								String filePath = file.getAbsolutePath();
								item.setSize(getDirectorySize(new File(filePath)));
								item.setChecked(true);
								// adSizeTotal grows on this worker thread. The header shows it
								// when message 0 runs updateTotalSizeViews.
								adSizeTotal += item.getSize();
								adItems.add(item);
								Message itemMessage = new Message();
								Bundle itemBundle = new Bundle();
								itemBundle.putString("name", item.getName());
								itemBundle.putLong("memory", item.getSize());
								itemMessage.setData(itemBundle);
								itemMessage.what = 0;
								handler.sendMessage(itemMessage);
							}
						}
					}
				}
			}
			if (adItems != null && adItems.size() > 0) {
				Collections.sort(adItems, new SizeComparator());
			}
			Logger.log("debug", "广告文件扫描时间: " + (System.currentTimeMillis() - startTime)
					+ "毫秒");
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Finds APK files, .log files and files of at least 10485760 bytes on external storage. On a
	 * first run it walks the whole tree and records the directories where finds were made. Later
	 * runs visit only those recorded directories plus the top level. APKs are sorted into an
	 * installed group and an uninstalled group; big files into music, video, document and other
	 * groups. Message 2 then builds the APK, big-file and log rows together.
	 */
	final class ApkScanThread extends Thread {
		private CustomListView bigFileListView;
		private long startTime;
		private ArrayList groups;
		private ArrayList childLists;
		private ArrayList bigFileGroups;
		private ArrayList musicList;
		private ArrayList videoList;
		private ArrayList docList;
		private ArrayList otherList;
		/**
		 * Its "suffix_type" string names file suffixes that are never listed as big files,
		 * comparing by contains.
		 */
		private JSONObject suffixJson;
		private String audioSuffixes;
		private String videoSuffixes;
		private String docSuffixes;
		/**
		 * Message 0 refreshes only the totals (no ticker row), message 1 shows the path being
		 * scanned, and message 2 finishes three rows at once: APK, big file and log.
		 */
		Handler handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle;
				switch (msg.what) {
				case 0:
					updateTotalSizeViews();
					break;
				case 1:
					bundle = msg.getData();
					scanTextView.setText(getString(R.string.clear_scanning,
							bundle.getString("name")));
					scanTextView.setVisibility(View.VISIBLE);
					break;
				case 2:
					apkExpandListView = (CustomExpandListView) findViewById(R.id.apk_clear_expandlistview);
					apkExpandListView.setGroupIndicator(null);
					apkExpandListView
							.setOnChildClickListener(DailyClearActivity.this);
					bigFileListView = (CustomListView) findViewById(R.id.bigfile_clear_listview);
					// groups and childLists are parallel lists, so group i of the APK adapter
					// shows childLists entry i.
					apkAdapter = new CleanGroupAdapter(
							context, groups, childLists);
					apkAdapter
							.setCountListener(new SelectionListener() {
								@Override
								public final void onNoneSelected() {
									apkCheckBox.setChecked(false);
								}

								@Override
								public final void onPartSelected(int count) {
									apkCheckBox.setChecked(false);
								}

								@Override
								public final void onAllSelected(int count) {
									apkCheckBox.setChecked(true);
								}
							});
					apkAdapter
							.setSizeListener(new SizeListener() {
								@Override
								public final void onSizeChanged(long size) {
									apkSizeSelectedBytes = size;
									updateSelectedSizeText();
								}
							});
					apkExpandListView.setAdapter(apkAdapter);
					bigFileAdapter = new BigFileGroupAdapter(
							context, bigFileGroups);
					// The big-file row has no visible checkbox in this class, so the selection
					// callbacks do nothing.
					bigFileAdapter
							.setSelectionListener(new SelectionListener() {
								@Override
								public final void onNoneSelected() {
								}

								@Override
								public final void onPartSelected(int count) {
								}

								@Override
								public final void onAllSelected(int count) {
								}
							});
					bigFileAdapter
							.setSizeListener(new SizeListener() {
								@Override
								public final void onSizeChanged(long size) {
									bigFileSizeSelected = size;
									updateSelectedSizeText();
								}
							});
					bigFileListView.setAdapter(bigFileAdapter);
					bigFileListView.setOnItemClickListener(DailyClearActivity.this);
					apkAdapter.updateSummary();
					apkScanProgressBar.setVisibility(View.GONE);
					apkDuigouImageView.setVisibility(View.VISIBLE);
					bigFileScanProgressBar.setVisibility(View.GONE);
					bigFileDuigouImageView.setVisibility(View.VISIBLE);
					// No log file found unticks the log row. Otherwise logChecked keeps its
					// starting value of true.
					if (logFilePaths.size() == 0) {
						logChecked = false;
						logCheckedImageView
								.setImageResource(R.drawable.checkbox_uncheck);
					}
					logScanProgressBar.setVisibility(View.GONE);
					logDuigouImageView.setVisibility(View.VISIBLE);
					// The log image toggles logChecked and keeps the checkbox and logSizeSelected
					// in step.
					logCheckedImageView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public final void onClick(View v) {
									logChecked = !logChecked;
									if (logChecked) {
										logSizeSelected = logSizeAll;
										logCheckBox.setChecked(true);
										logCheckedImageView
												.setImageResource(R.drawable.checkbox_checked);
									} else {
										logSizeSelected = 0L;
										logCheckBox.setChecked(false);
										logCheckedImageView
												.setImageResource(R.drawable.checkbox_uncheck);
									}
									updateSelectedSizeText();
								}
							});
					updateTotalSizeViews();
					markFinished();
					// 首次扫描后保存各类文件所在目录
					if (!apkPathInitialized) {
						// After the first full walk, the recorded directory sets are saved on a
						// background thread, each in its own try so a failed store does not skip
						// the others. "apkPathInit" is set last, and from the next launch on the
						// scan takes the quicker path.
						new Thread(new Runnable() {
							@Override
							public final void run() {
								if (apkPaths != null && apkPaths.size() > 0) {
									Iterator iterator = apkPaths.iterator();
									ArrayList arrayPaths = new ArrayList();
									while (iterator.hasNext()) {
										arrayPaths.add((String) iterator.next());
									}
									try {
										ApkPathStore.savePaths(
												getApplicationContext(),
												arrayPaths);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (bigFilePaths != null
										&& bigFilePaths.size() > 0) {
									Iterator iterator = bigFilePaths
											.iterator();
									ArrayList arrayPaths = new ArrayList();
									while (iterator.hasNext()) {
										arrayPaths.add((String) iterator.next());
									}
									try {
										BigFilePathStore
												.saveBigFilePaths(
														getApplicationContext(),
														arrayPaths);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (logPaths != null
										&& logPaths.size() > 0) {
									Iterator iterator = logPaths
											.iterator();
									ArrayList arrayPaths = new ArrayList();
									while (iterator.hasNext()) {
										arrayPaths.add((String) iterator.next());
									}
									try {
										// Log directories are saved through ThumbnailPathStore,
										// and run() reads them back from the same store.
										ThumbnailPathStore
												.save(getApplicationContext(),
														arrayPaths);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								PreferenceManager
										.getDefaultSharedPreferences(
												getApplicationContext()).edit()
										.putBoolean("apkPathInit", true)
										.commit();
							}
						}).start();
					}
					break;
				default:
					break;
				}
			}
		};
		/**
		 * installedList holds APKs whose package is installed plus APKs that could not be parsed,
		 * both checked. uninstalledList holds parsed APKs whose package is not installed,
		 * unchecked.
		 */
		private ArrayList installedList;
		private ArrayList uninstalledList;

		/**
		 * Reads "apkPathInit" into the shared apkPathInitialized, then loads "suffix_json"; an
		 * empty preference gives an empty JSONObject. It builds the two APK groups in a fixed
		 * order: index 0 "installed", checked, and index 1 "uninstalled", unchecked.
		 */
		public ApkScanThread() {
			groups = new ArrayList();
			childLists = new ArrayList();
			bigFileGroups = new ArrayList();
			musicList = new ArrayList();
			videoList = new ArrayList();
			docList = new ArrayList();
			otherList = new ArrayList();
			suffixJson = null;
			// The three suffix strings are matched with contains against the found suffix. For
			// example, ".mkv" is found inside videoSuffixes, so an .mkv file goes to the video
			// group.
			audioSuffixes = ".mp3.wma.ogg.aac.wav.flac.ape";
			videoSuffixes = ".flv.avi.wmv.vob.mp4.mkv.mov";
			docSuffixes = ".doc.xls.ppt.docx.xlsx.pptx.pdf";
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(context);
			apkPathInitialized = preference.getBoolean("apkPathInit", false);
			String sufTypes = preference.getString("suffix_json", null);
			if (TextUtils.isEmpty(sufTypes)) {
				suffixJson = new JSONObject();
			} else {
				try {
					suffixJson = new JSONObject(sufTypes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (installedList == null) {
				installedList = new ArrayList();
			} else {
				installedList.clear();
			}
			if (uninstalledList == null) {
				uninstalledList = new ArrayList();
			} else {
				uninstalledList.clear();
			}
			ItemGroup group = new ItemGroup();
			group.setTitle(getString(R.string.app_type_install));
			group.setChecked(true);
			group.setIcon(getResources().getDrawable(R.drawable.install_icon));
			groups.add(group);
			ItemGroup group2 = new ItemGroup();
			group2.setTitle(getString(R.string.app_type_uninstall));
			group2.setChecked(false);
			group2.setIcon(getResources().getDrawable(R.drawable.uninstall_icon));
			groups.add(group2);
			childLists.add(installedList);
			childLists.add(uninstalledList);
		}

		/**
		 * Full-walk step. A directory, or a hidden entry, is searched recursively unless it is one
		 * of excludedDirs, and cancellation is checked before each child. A visible file is sorted
		 * by name: .apk becomes an APK item, .log is collected as a log, and anything else of at
		 * least 10485760 bytes whose suffix is not excluded becomes a big file.
		 */
		private void scanFile(File file) {
			if (!file.isFile() || file.isHidden()) {
				String[] exceptionArr = excludedDirs;
				for (String exceptDir : exceptionArr) {
					// Both sides are built with PathJoiner.join, so a directory matches when its
					// path joined with "/" equals an entry such as the one for "/DCIM/".
					if (exceptDir.equals(PathJoiner.join(file.getAbsolutePath(), "/"))) {
						Logger.log("debug", PathJoiner.join("exceptDir :", file.getAbsolutePath()));
						return;
					}
				}
				File[] files = file.listFiles();
				if (files != null && files.length != 0) {
					for (File child : files) {
						if (scanCancelled) {
							return;
						}
						scanFile(child);
					}
				}
				return;
			}
			String fileName = file.getName();
			if (fileName != null && fileName.length() != 0) {
				if (fileName.endsWith(".apk")) {
					JunkItem item = new JunkItem();
					item.setName(file.getName());
					item.setPath(file.getAbsolutePath());
					// A parsed APK lands in the group that matches its checked state, which
					// parseApkInfo set from whether the package is installed. The group's count is
					// updated to the list's new size.
					if (parseApkInfo(item)) {
						apkSizeTotal += item.getSize();
						if (item.isChecked()) {
							installedList.add(item);
							((ItemGroup) groups.get(0)).setCount(installedList.size());
						} else {
							uninstalledList.add(item);
							((ItemGroup) groups.get(1)).setCount(uninstalledList.size());
						}
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("name", item.getName());
						bundle.putLong("memory", item.getSize());
						message.setData(bundle);
						message.what = 0;
						handler.sendMessage(message);
						if (!apkPathInitialized) {
							addApkPath(item.getPath());
						}
					} else {
						// An APK that fails to parse is listed under the apk_not_full name with
						// the default app icon, checked and marked as not installed. It goes into
						// the installed group, so it is preselected for cleaning.
						item.setName(getString(R.string.apk_not_full));
						item.setChecked(true);
						item.setInstalled(false);
						item.setSize(file.length());
						item.setIcon(getResources().getDrawable(
								android.R.drawable.sym_def_app_icon));
						apkSizeTotal += item.getSize();
						if (item.isChecked()) {
							installedList.add(item);
							((ItemGroup) groups.get(0)).setCount(installedList.size());
						} else {
							uninstalledList.add(item);
							((ItemGroup) groups.get(1)).setCount(uninstalledList.size());
						}
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("name", item.getName());
						bundle.putLong("memory", item.getSize());
						message.setData(bundle);
						message.what = 0;
						handler.sendMessage(message);
						if (!apkPathInitialized) {
							addApkPath(item.getPath());
						}
					}
				} else if (fileName.endsWith(".log")) {
					// Each log file adds its length to both logSizeAll and logSizeSelected.
					// Message 0 then refreshes the header.
					logFilePaths.add(file.getAbsolutePath());
					logSizeAll += file.length();
					logSizeSelected += file.length();
					handler.sendEmptyMessage(0);
					if (!apkPathInitialized) {
						addLogPath(file.getAbsolutePath());
					}
				} else {
					// The suffix starts at the last dot. For example, "movie.final.mkv" gives
					// ".mkv".
					String suffix = "";
					if (fileName.contains(".")) {
						suffix = fileName.substring(fileName.lastIndexOf("."));
					}
					if (!suffixJson.optString("suffix_type").contains(suffix)
							&& file.length() >= 10485760L) {
						BigFileItem bigFileItem = new BigFileItem();
						bigFileItem.setName(file.getName());
						bigFileItem.setPath(file.getAbsolutePath());
						bigFileItem.setChecked(false);
						bigFileItem.setSize(file.length());
						if (audioSuffixes.contains(suffix)) {
							musicList.add(bigFileItem);
						} else if (videoSuffixes.contains(suffix)) {
							videoList.add(bigFileItem);
						} else if (docSuffixes.contains(suffix)) {
							docList.add(bigFileItem);
						} else {
							otherList.add(bigFileItem);
						}
						// Big files start unchecked but still count toward bigFileSizeTotal and
						// the header.
						bigFileSizeTotal += file.length();
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("name", bigFileItem.getName());
						bundle.putLong("memory", bigFileItem.getSize());
						message.setData(bundle);
						message.what = 0;
						handler.sendMessage(message);
						if (!apkPathInitialized) {
							addBigFilePath(file.getAbsolutePath());
						}
					}
				}
			}
		}

		/** 通过反射解析安装包的图标、名称和包名 */
		private boolean parseApkInfo(JunkItem item) {
			// Reads an APK's label, icon and package name through the hidden PackageParser, called
			// by reflection. Two constructor forms and two parsePackage forms are tried. A second
			// AssetManager opened on the APK loads its resources. The item is checked exactly when
			// its package is installed. It returns true only when applicationInfo was read; any
			// exception along the way gives false.
			String apkPath = item.getPath();
			File apkFile = new File(apkPath);
			if (!apkFile.exists()) {
				return false;
			}
			// The size is set from the file before parsing, so it is filled in even when parsing
			// fails.
			item.setApkPath(apkPath);
			item.setSize(apkFile.length());
			try {
				Class<?> cls = Class.forName("android.content.pm.PackageParser");
				Object pkgParser;
				// The constructor taking the APK path is tried first; if it throws, the
				// no-argument constructor is used.
				try {
					pkgParser = cls.getConstructor(String.class).newInstance(apkPath);
				} catch (Exception ex) {
					pkgParser = cls.getConstructor().newInstance();
				}
				if (pkgParser == null) {
					return false;
				}
				Object pkg;
				// The four-argument parsePackage, which takes the file, path, metrics and flags,
				// is tried first. If it throws, the two-argument form with file and flags is used.
				try {
					DisplayMetrics metrics = new DisplayMetrics();
					metrics.setToDefaults();
					pkg = cls.getDeclaredMethod("parsePackage", File.class, String.class,
							DisplayMetrics.class, int.class).invoke(pkgParser, new File(apkPath),
							apkPath, metrics, 0);
				} catch (Exception ex) {
					pkg = cls.getDeclaredMethod("parsePackage", File.class, int.class)
							.invoke(pkgParser, new File(apkPath), 0);
				}
				if (pkg == null) {
					return false;
				}
				Field appField = pkg.getClass().getDeclaredField(
						"applicationInfo");
				if (appField.get(pkg) == null) {
					return false;
				}
				ApplicationInfo appInfo = (ApplicationInfo) appField.get(pkg);
				Class<?> assetMgrCls = Class.forName("android.content.res.AssetManager");
				Object assetMgr = assetMgrCls.newInstance();
				// addAssetPath points the new asset manager at the APK, so the Resources built
				// over it resolve the APK's own icon and label ids.
				assetMgrCls.getDeclaredMethod("addAssetPath", String.class).invoke(assetMgr, apkPath);
				Resources res = DailyClearActivity.this.getResources();
				// The new Resources reuse this activity's display metrics and configuration, so
				// the icon is loaded for the current screen.
				Resources resources = Resources.class
						.getConstructor(assetMgr.getClass(),
								res.getDisplayMetrics().getClass(),
								res.getConfiguration().getClass())
						.newInstance(assetMgr, res.getDisplayMetrics(),
								res.getConfiguration());
				if (appInfo != null) {
					if (appInfo.icon != 0) {
						Drawable drawable = resources
								.getDrawable(appInfo.icon);
						if (drawable != null) {
							item.setIcon(drawable);
						} else {
							item.setIcon(DailyClearActivity.this.context
									.getResources().getDrawable(
											android.R.drawable.sym_def_app_icon));
						}
					}
					// Without a label resource, the name is the file name without its extension.
					// For example, "game.apk" becomes "game".
					if (appInfo.labelRes != 0) {
						item.setName((String) resources.getText(appInfo.labelRes));
					} else {
						String name = apkFile.getName();
						item.setName(name.substring(0, name.lastIndexOf(".")));
					}
					// The APK's own asset manager is closed once its icon and label are read.
					((AssetManager) assetMgr).close();
					item.setPackageName(appInfo.packageName);
					PackageManager packageManager = getPackageManager();
					PackageInfo packageInfo = null;
					// getPackageInfo throws NameNotFoundException for a package that is not
					// installed. packageInfo then stays null and the item is marked not installed
					// and unchecked.
					try {
						packageInfo = packageManager.getPackageInfo(
								item.getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
					}
					if (packageInfo != null) {
						item.setInstalled(true);
						item.setChecked(true);
					} else {
						item.setInstalled(false);
						item.setChecked(false);
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Quick-path step for one directory, not recursive. It uses the same .apk, .log and
		 * big-file rules as scanFile but records no directories.
		 */
		private void scanApkDirectory(File directory) {
			if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				if (files != null) {
					for (File file : files) {
						String fileName = file.getName();
						if (fileName != null && fileName.length() != 0) {
							if (fileName.endsWith(".apk")) {
								JunkItem item = new JunkItem();
								item.setName(file.getName());
								item.setPath(file.getAbsolutePath());
								if (parseApkInfo(item)) {
									apkSizeTotal += item.getSize();
									if (item.isChecked()) {
										installedList.add(item);
										((ItemGroup) groups.get(0)).setCount(installedList.size());
									} else {
										uninstalledList.add(item);
										((ItemGroup) groups.get(1)).setCount(uninstalledList.size());
									}
									Message message = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("name", item.getName());
									bundle.putLong("memory", item.getSize());
									message.setData(bundle);
									message.what = 0;
									handler.sendMessage(message);
									if (!apkPathInitialized) {
										addApkPath(item.getPath());
									}
								} else {
									item.setName(getString(R.string.apk_not_full));
									item.setChecked(true);
									item.setInstalled(false);
									item.setSize(file.length());
									item.setIcon(getResources()
											.getDrawable(
													android.R.drawable.sym_def_app_icon));
									apkSizeTotal += item.getSize();
									if (item.isChecked()) {
										installedList.add(item);
										((ItemGroup) groups.get(0)).setCount(installedList.size());
									} else {
										uninstalledList.add(item);
										((ItemGroup) groups.get(1)).setCount(uninstalledList.size());
									}
									Message message = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("name", item.getName());
									bundle.putLong("memory", item.getSize());
									message.setData(bundle);
									message.what = 0;
									handler.sendMessage(message);
								}
							} else if (fileName.endsWith(".log")) {
								// Logs at this level are collected the same way as in scanFile.
								logFilePaths.add(file.getAbsolutePath());
								logSizeAll += file.length();
								logSizeSelected += file.length();
								handler.sendEmptyMessage(0);
							} else {
								String suffix = "";
								if (fileName.contains(".")) {
									suffix = fileName.substring(fileName
											.lastIndexOf("."));
								}
								if (!suffixJson.optString("suffix_type").contains(suffix)
										&& file.length() >= 10485760L) {
									BigFileItem bigFileItem = new BigFileItem();
									bigFileItem.setName(file.getName());
									bigFileItem.setPath(file.getAbsolutePath());
									bigFileItem.setChecked(false);
									bigFileItem.setSize(file.length());
									if (audioSuffixes.contains(suffix)) {
										musicList.add(bigFileItem);
									} else if (videoSuffixes.contains(suffix)) {
										videoList.add(bigFileItem);
									} else if (docSuffixes.contains(suffix)) {
										docList.add(bigFileItem);
									} else {
										otherList.add(bigFileItem);
									}
									bigFileSizeTotal += file.length();
									Message message = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("name", bigFileItem.getName());
									bundle.putLong("memory", bigFileItem.getSize());
									message.setData(bundle);
									message.what = 0;
									handler.sendMessage(message);
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Quick-path step: lists only the .apk files of one saved directory and adds them to the
		 * two groups.
		 */
		private void scanApkFiles(File apkDir) {
			if (apkDir.isDirectory()) {
				File[] apkFiles = apkDir.listFiles(new FileFilter() {
					@Override
					public final boolean accept(File pathname) {
						return pathname.getName().endsWith(".apk");
					}
				});
				if (apkFiles != null) {
					for (File apkFile : apkFiles) {
						String apkFileName = apkFile.getName();
						if (apkFileName != null && apkFileName.length() != 0) {
							JunkItem item = new JunkItem();
							item.setName(apkFile.getName());
							item.setPath(apkFile.getAbsolutePath());
							if (parseApkInfo(item)) {
								apkSizeTotal += item.getSize();
								if (item.isChecked()) {
									installedList.add(item);
									((ItemGroup) groups.get(0)).setCount(installedList.size());
								} else {
									uninstalledList.add(item);
									((ItemGroup) groups.get(1)).setCount(uninstalledList.size());
								}
								Message message = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("name", item.getName());
								bundle.putLong("memory", item.getSize());
								message.setData(bundle);
								message.what = 0;
								handler.sendMessage(message);
								if (!apkPathInitialized) {
									addApkPath(item.getPath());
								}
							} else {
								item.setName(getString(R.string.apk_not_full));
								item.setChecked(true);
								item.setInstalled(false);
								item.setSize(apkFile.length());
								item.setIcon(getResources().getDrawable(
										android.R.drawable.sym_def_app_icon));
								apkSizeTotal += item.getSize();
								if (item.isChecked()) {
									installedList.add(item);
									((ItemGroup) groups.get(0)).setCount(installedList.size());
								} else {
									uninstalledList.add(item);
									((ItemGroup) groups.get(1)).setCount(uninstalledList.size());
								}
								Message message = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("name", item.getName());
								bundle.putLong("memory", item.getSize());
								message.setData(bundle);
								message.what = 0;
								handler.sendMessage(message);
							}
						}
					}
				}
			}
		}

		/**
		 * Quick-path step: checks only the plain files of one saved directory against the big-file
		 * threshold and the excluded suffixes.
		 */
		private void scanLargeFiles(File largeDir) {
			if (largeDir.isDirectory()) {
				File[] largeFiles = largeDir.listFiles();
				if (largeFiles != null) {
					for (File largeFile : largeFiles) {
						if (!largeFile.isDirectory()) {
							String suffix = "";
							String fileName = largeFile.getName();
							if (fileName.contains(".")) {
								suffix = fileName.substring(fileName.lastIndexOf("."));
							}
							if (!suffixJson.optString("suffix_type").contains(suffix)
									&& largeFile.length() >= 10485760L) {
								BigFileItem bigFileItem = new BigFileItem();
								bigFileItem.setName(largeFile.getName());
								bigFileItem.setPath(largeFile.getAbsolutePath());
								bigFileItem.setChecked(false);
								bigFileItem.setSize(largeFile.length());
								if (audioSuffixes.contains(suffix)) {
									musicList.add(bigFileItem);
								} else if (videoSuffixes.contains(suffix)) {
									videoList.add(bigFileItem);
								} else if (docSuffixes.contains(suffix)) {
									docList.add(bigFileItem);
								} else {
									otherList.add(bigFileItem);
								}
								bigFileSizeTotal += largeFile.length();
								Message message = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("name", bigFileItem.getName());
								bundle.putLong("memory", bigFileItem.getSize());
								message.setData(bundle);
								message.what = 0;
								handler.sendMessage(message);
							}
						}
					}
				}
			}
		}

		/**
		 * Quick-path step: collects the .log files of one saved directory into logFilePaths and
		 * both log sizes.
		 */
		private void scanLogFiles(File logDir) {
			if (logDir.isDirectory()) {
				File[] logFiles = logDir.listFiles(new FileFilter() {
					@Override
					public final boolean accept(File file) {
						return file.getName().endsWith(".log");
					}
				});
				if (logFiles != null) {
					for (File logFile : logFiles) {
						logFilePaths.add(logFile.getAbsolutePath());
						logSizeAll += logFile.length();
						logSizeSelected += logFile.length();
						handler.sendEmptyMessage(0);
					}
				}
			}
		}

		/**
		 * Chooses the quick path when apkPathInitialized is true and the full walk otherwise. It
		 * then builds up to four big-file groups, sorts the APK lists and sends message 2.
		 */
		@Override
		public final void run() {
			super.run();
			startTime = System.currentTimeMillis();
			if (apkPathInitialized) {
				// The saved relative directories are joined to externalStoragePath.
				ArrayList apkDirs = ApkPathStore.loadPaths(context);
				if (apkDirs != null && apkDirs.size() > 0) {
					for (int i = 0; i < apkDirs.size(); i++) {
						File apkDir = new File(externalStoragePath,
								(String) apkDirs.get(i));
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("name", apkDir.getAbsolutePath());
						msg.setData(bundle);
						handler.sendMessage(msg);
						// The label is posted first and the cancel flag is checked only then, so
						// after a cancel the loop ends without scanning the next directory.
						if (scanCancelled) {
							break;
						}
						scanApkFiles(apkDir);
					}
				}
				ArrayList bigFilePaths = BigFilePathStore.loadBigFilePaths(context);
				if (bigFilePaths != null && bigFilePaths.size() > 0) {
					for (int i = 0; i < bigFilePaths.size(); i++) {
						File largeDir = new File(externalStoragePath,
								(String) bigFilePaths.get(i));
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("name", largeDir.getAbsolutePath());
						msg.setData(bundle);
						handler.sendMessage(msg);
						if (scanCancelled) {
							break;
						}
						scanLargeFiles(largeDir);
					}
				}
				ArrayList logPaths = ThumbnailPathStore.load(context);
				if (logPaths != null && logPaths.size() > 0) {
					for (int i = 0; i < logPaths.size(); i++) {
						File logDir = new File(externalStoragePath,
								(String) logPaths.get(i));
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("name", logDir.getAbsolutePath());
						msg.setData(bundle);
						handler.sendMessage(msg);
						if (scanCancelled) {
							break;
						}
						scanLogFiles(logDir);
					}
				}
				File rootDir = new File(externalStoragePath);
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("name", rootDir.getAbsolutePath());
				msg.setData(bundle);
				handler.sendMessage(msg);
				// The top level is scanned as well. The saved directory lists come from
				// addApkPath, addLogPath and addBigFilePath, which skip files whose parent equals
				// CacheDirs.rootPath. This call runs without a cancel check.
				scanApkDirectory(rootDir);
			} else {
				// Full walk: each top-level entry is searched with scanFile. Progress carries the
				// index and the number of top-level entries.
				File[] rootDirFiles = new File(externalStoragePath).listFiles();
				if (rootDirFiles != null && rootDirFiles.length > 0) {
					for (int i = 0; i < rootDirFiles.length && !scanCancelled; i++) {
						File currentDir = rootDirFiles[i];
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("name", currentDir.getAbsolutePath());
						bundle.putInt("progress", i + 1);
						bundle.putInt("max", rootDirFiles.length);
						msg.setData(bundle);
						handler.sendMessage(msg);
						scanFile(currentDir);
					}
				}
			}
			// Only non-empty lists become groups, with type 0 music, 1 video, 2 documents, 3
			// others. A group's size is the sum of its items. For example, two 12 MB songs give a
			// 24 MB music group.
			if (musicList.size() > 0) {
				BigFileGroup fileExpandGroup = new BigFileGroup();
				fileExpandGroup.setChecked(false);
				fileExpandGroup.setType(0);
				fileExpandGroup.setIcon(getResources().getDrawable(
						R.drawable.group_icon_audio));
				fileExpandGroup.setTitle(context.getString(R.string.bigfiles_music));
				fileExpandGroup.setItems(musicList);
				long memory = 0L;
				for (BigFileItem bigFileItem : (ArrayList<BigFileItem>) musicList) {
					memory += bigFileItem.getSize();
				}
				fileExpandGroup.setSize(memory);
				bigFileGroups.add(fileExpandGroup);
			}
			if (videoList.size() > 0) {
				BigFileGroup fileExpandGroup = new BigFileGroup();
				fileExpandGroup.setChecked(false);
				fileExpandGroup.setType(1);
				fileExpandGroup.setIcon(getResources().getDrawable(
						R.drawable.group_icon_video));
				fileExpandGroup.setTitle(context.getString(R.string.bigfiles_video));
				fileExpandGroup.setItems(videoList);
				long memory = 0L;
				for (BigFileItem bigFileItem : (ArrayList<BigFileItem>) videoList) {
					memory += bigFileItem.getSize();
				}
				fileExpandGroup.setSize(memory);
				bigFileGroups.add(fileExpandGroup);
			}
			if (docList.size() > 0) {
				BigFileGroup fileExpandGroup = new BigFileGroup();
				fileExpandGroup.setChecked(false);
				fileExpandGroup.setType(2);
				fileExpandGroup.setIcon(getResources().getDrawable(
						R.drawable.group_icon_doc));
				fileExpandGroup.setTitle(context.getString(R.string.bigfiles_document));
				fileExpandGroup.setItems(docList);
				long memory = 0L;
				for (BigFileItem bigFileItem : (ArrayList<BigFileItem>) docList) {
					memory += bigFileItem.getSize();
				}
				fileExpandGroup.setSize(memory);
				bigFileGroups.add(fileExpandGroup);
			}
			if (otherList.size() > 0) {
				BigFileGroup fileExpandGroup = new BigFileGroup();
				fileExpandGroup.setChecked(false);
				fileExpandGroup.setType(3);
				fileExpandGroup.setIcon(getResources().getDrawable(
						R.drawable.group_icon_other));
				fileExpandGroup.setTitle(context.getString(R.string.bigfiles_others));
				fileExpandGroup.setItems(otherList);
				long memory = 0L;
				for (BigFileItem bigFileItem : (ArrayList<BigFileItem>) otherList) {
					memory += bigFileItem.getSize();
					bigFileItem.setChecked(false);
				}
				fileExpandGroup.setSize(memory);
				bigFileGroups.add(fileExpandGroup);
			}
			// SizeComparator orders each APK group before the adapter shows it.
			if (installedList != null && installedList.size() > 0) {
				Collections.sort(installedList, new SizeComparator());
			}
			if (uninstalledList != null || uninstalledList.size() > 0) {
				Collections.sort(uninstalledList, new SizeComparator());
			}
			Logger.log("debug", "apk扫描时间: " + (System.currentTimeMillis() - startTime) + "毫秒");
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 扫描缓存
	 */
	final class CacheScanThread extends Thread {
		/**
		 * Collects cache two ways. Rule-based cache folders from ScanTargetStore become one group
		 * per app with its folders as children. The system-reported cache of each app, from the
		 * hidden getPackageSizeInfo, is collected as children of the system cache group at index
		 * 0. Message 2 hands both to a TrashExpandableAdapter.
		 */
		private long startTime;
		private int cacheCount = 0;
		/**
		 * groups and children are parallel lists. Index 0 holds the system cache group and
		 * cacheItems until run() removes them when nothing was found there.
		 */
		private ArrayList groups = new ArrayList();
		private ArrayList children = new ArrayList();
		/**
		 * Same message scheme as AdScanThread: 0 adds a ticker row and refreshes totals, 1 shows
		 * the app being scanned, 2 builds the cache list.
		 */
		Handler handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle;
				switch (msg.what) {
				case 0:
					bundle = msg.getData();
					if (bundle != null) {
						String name = bundle.getString("name");
						if (!TextUtils.isEmpty(name)) {
							addJunkDetailView(name, bundle.getLong("memory"));
						}
					}
					updateTotalSizeViews();
					break;
				case 1:
					bundle = msg.getData();
					scanTextView.setText(getString(R.string.clear_scanning,
							bundle.getString("name")));
					scanTextView.setVisibility(View.VISIBLE);
					break;
				case 2:
					cacheExpandListView = (CustomExpandListView) findViewById(R.id.cache_clear_expandlistview);
					cacheExpandListView.setGroupIndicator(null);
					cacheExpandListView
							.setOnChildClickListener(DailyClearActivity.this);
					cacheAdapter = new TrashExpandableAdapter(
							context, groups, children);
					cacheAdapter
							.setSelectionListener(new SelectionListener() {
								@Override
								public final void onNoneSelected() {
									cacheCheckBox.setChecked(false);
								}

								@Override
								public final void onPartSelected(int count) {
									cacheCheckBox.setChecked(false);
								}

								@Override
								public final void onAllSelected(int count) {
									cacheCheckBox.setChecked(true);
								}
							});
					cacheAdapter
							.setSizeListener(new SizeListener() {
								@Override
								public final void onSizeChanged(long size) {
									cacheSizeSelected = size;
									updateSelectedSizeText();
								}
							});
					cacheExpandListView.setAdapter(cacheAdapter);
					cacheAdapter.updateTotals();
					cacheScanProgressBar.setVisibility(View.GONE);
					cacheDuigouImageView.setVisibility(View.VISIBLE);
					updateTotalSizeViews();
					markFinished();
					break;
				default:
					break;
				}
			}
		};
		private ArrayList cacheItems = new ArrayList();
		private ItemGroup cacheGroup = new ItemGroup();

		public CacheScanThread() {
			cacheGroup.setTitle(getString(R.string.system_cache_title));
			cacheGroup.setIcon(getResources().getDrawable(R.drawable.system_cache_icon));
			cacheGroup.setChecked(true);
			groups.add(cacheGroup);
			children.add(cacheItems);
		}

		/**
		 * Goes through every installed package except this app and entries without applicationInfo
		 * or sourceDir, stopping at a cancel. For each app it first measures the rule-based
		 * folders, then asks for the system-reported cache size. Afterwards it removes an empty
		 * system group, sorts the rest and flushes ScanTargetStore.
		 */
		@Override
		public final void run() {
			super.run();
			new ScanRuleReader(context).readAll();
			startTime = System.currentTimeMillis();
			PackageManager packageManager = getPackageManager();
			if (installedPackages == null) {
				installedPackages = packageManager.getInstalledPackages(0);
			}
			if (installedPackages != null && installedPackages.size() > 0) {
				int pkgCount = installedPackages.size();
				for (int i = 0; i < pkgCount && !scanCancelled; i++) {
					PackageInfo packageInfo = (PackageInfo) installedPackages.get(i);
					if (packageInfo == null) {
						continue;
					}
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					if (appInfo == null
							|| appInfo.packageName.equals(getPackageName())
							|| appInfo.sourceDir == null) {
						continue;
					}
					Drawable appDrawable = null;
					// The label is loaded once per app and used for the ticker, the group title
					// and the item name. The icon is loaded only when something is found.
					String appLabel = appInfo.loadLabel(packageManager).toString();
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("name", appLabel);
					bundle.putInt("progress", i + 1);
					bundle.putInt("max", pkgCount);
					msg.setData(bundle);
					handler.sendMessage(msg);
					final JunkItem cacheInfo = new JunkItem();
					cacheInfo.setPackageName(appInfo.packageName);
					// ScanTargetStore is initialised before each lookup; the rules are loaded by
					// package name and language.
					ScanTargetStore.init(context);
					ArrayList scanTargets = ScanTargetStore.load(appInfo.packageName,
							CpuUtils.getLanguage());
					if (scanTargets != null && scanTargets.size() > 0) {
						ArrayList childList = new ArrayList();
						// The app group is checked only when every found folder is checked by
						// default. For example, three folders with one not checked by default give
						// an unchecked group.
						boolean allTargetsChecked = true;
						for (ScanTarget scanTarget : (ArrayList<ScanTarget>) scanTargets) {
							if (scanCancelled) {
								break;
							}
							File targetFile = new File(CacheDirs.rootPath,
									scanTarget.getPath());
							if (targetFile.exists()) {
								JunkItem sliceItem = new JunkItem();
								if (appDrawable == null) {
									appDrawable = appInfo.loadIcon(packageManager);
								}
								// A folder counts only when its size is above zero. Empty or
								// missing sizes add nothing.
								sliceItem.setCacheSize(FileUtils.getFileSize(targetFile));
								if (sliceItem.getCacheSize() > 0L) {
									sliceItem.setPath(targetFile.getAbsolutePath());
									sliceItem.setIcon(appDrawable);
									sliceItem.setName(scanTarget.getName());
									if (scanTarget.isDefaultChecked()) {
										sliceItem.setChecked(true);
									} else {
										allTargetsChecked = false;
										sliceItem.setChecked(false);
									}
									cacheSizeTotal += sliceItem.getCacheSize();
									childList.add(sliceItem);
									Message itemMessage = new Message();
									Bundle itemBundle = new Bundle();
									itemBundle.putString("name", sliceItem.getName());
									itemBundle.putLong("memory", sliceItem.getCacheSize());
									itemMessage.setData(itemBundle);
									itemMessage.what = 0;
									handler.sendMessage(itemMessage);
								}
							}
						}
						if (childList.size() > 0) {
							cacheInfo.setHasChildren(true);
							if (appDrawable == null) {
								appDrawable = appInfo.loadIcon(packageManager);
							}
							cacheInfo.setIcon(appDrawable);
							cacheInfo.setName(appLabel);
							ItemGroup appGroup = new ItemGroup();
							appGroup.setIcon(cacheInfo.getIcon());
							appGroup.setCount(childList.size());
							appGroup.setTitle(cacheInfo.getName());
							appGroup.setChecked(allTargetsChecked);
							groups.add(appGroup);
							children.add(childList);
							// Message 0 without a bundle skips the ticker and only refreshes the
							// totals for the new group.
							handler.sendEmptyMessage(0);
						}
					}
					// Unless RootUtils is enabled and the app is in KeepAppStore, its cache is
					// measured through the hidden getPackageSizeInfo method, called by reflection.
					// The observer is called back on another thread, so the latch makes this scan
					// thread wait for the answer before reading the size. If the invoke throws,
					// await is never reached and the size stays as it was.
					if (!RootUtils.isEnabled(context)
							|| !KeepAppStore.isKept(context, cacheInfo.getPackageName())) {
						final CountDownLatch latch = new CountDownLatch(1);
						try {
							packageManager.getClass()
									.getMethod("getPackageSizeInfo", String.class,
											IPackageStatsObserver.class)
									.invoke(packageManager, cacheInfo.getPackageName(),
											new IPackageStatsObserver.Stub() {
												@Override
												public final void onGetStatsCompleted(
														PackageStats pStats,
														boolean succeeded) {
													// From HONEYCOMB on, the external cache is added.
													// For example, 4 MB internal plus 1 MB external
													// gives 5 MB.
													if (pStats != null) {
														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
															cacheInfo.setCacheSize(pStats.cacheSize
																	+ pStats.externalCacheSize);
														} else {
															cacheInfo.setCacheSize(pStats.cacheSize);
														}
													}
													latch.countDown();
												}
											});
							latch.await();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Above JELLY_BEAN, sizes of exactly 12288 bytes are skipped as well as
						// zero. On older versions any positive size counts, and the version name
						// and code are stored too.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							if (cacheInfo.getCacheSize() > 0L
									&& cacheInfo.getCacheSize() != 12288L) {
								if (appDrawable == null) {
									appDrawable = appInfo.loadIcon(packageManager);
								}
								cacheInfo.setIcon(appDrawable);
								cacheInfo.setName(appLabel);
								cacheInfo.setHasChildren(false);
								cacheInfo.setChecked(true);
								cacheCount++;
								cacheSizeTotal += cacheInfo.getCacheSize();
								cacheItems.add(cacheInfo);
								cacheGroup.setCount(cacheCount);
								Message itemMessage = new Message();
								Bundle itemBundle = new Bundle();
								itemBundle.putString("name", cacheInfo.getName());
								itemBundle.putLong("memory", cacheInfo.getCacheSize());
								itemMessage.setData(itemBundle);
								itemMessage.what = 0;
								handler.sendMessage(itemMessage);
							}
						} else if (cacheInfo.getCacheSize() > 0L) {
							if (appDrawable == null) {
								appDrawable = appInfo.loadIcon(packageManager);
							}
							cacheInfo.setIcon(appDrawable);
							cacheInfo.setName(appLabel);
							cacheInfo.setVersionName(packageInfo.versionName);
							cacheInfo.setVersionCode(packageInfo.versionCode);
							cacheInfo.setHasChildren(false);
							cacheInfo.setChecked(true);
							cacheCount++;
							cacheSizeTotal += cacheInfo.getCacheSize();
							cacheItems.add(cacheInfo);
							cacheGroup.setCount(cacheCount);
							Message itemMessage = new Message();
							Bundle itemBundle = new Bundle();
							itemBundle.putString("name", cacheInfo.getName());
							itemBundle.putLong("memory", cacheInfo.getCacheSize());
							itemMessage.setData(itemBundle);
							itemMessage.what = 0;
							handler.sendMessage(itemMessage);
						}
					}
				}
			}
			// An empty system cache group is dropped from both parallel lists, so index 0 becomes
			// the first app group. cleanSelected checks group 0's title for this reason.
			if (cacheItems.size() == 0) {
				groups.remove(0);
				children.remove(0);
			} else {
				Collections.sort(cacheItems, new CacheComparator());
			}
			Logger.log("debug", "缓存扫描时间: " + (System.currentTimeMillis() - startTime) + "毫秒");
			// The store is initialised again and flushed once after the loop ends.
			ScanTargetStore.init(context);
			ScanTargetStore.flush();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Finds folders left behind by uninstalled apps. A rule target that exists under
	 * CacheDirs.rootPath is listed only when none of its packages is installed. The list is sorted
	 * by size and handed to a DepthClearAdapter through message 2.
	 */
	final class ResidualScanThread extends Thread {
		private CustomListView residualListView;
		private long startTime;
		/**
		 * Same message scheme as the other scans; message 2 builds the residual list and marks the
		 * row finished.
		 */
		Handler handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle;
				switch (msg.what) {
				case 0:
					bundle = msg.getData();
					if (bundle != null) {
						String name = bundle.getString("name");
						if (!TextUtils.isEmpty(name)) {
							addJunkDetailView(name, bundle.getLong("memory"));
						}
					}
					updateTotalSizeViews();
					break;
				case 1:
					bundle = msg.getData();
					scanTextView.setText(getString(R.string.clear_scanning,
							bundle.getString("name")));
					scanTextView.setVisibility(View.VISIBLE);
					break;
				case 2:
					residualListView = (CustomListView) findViewById(R.id.depth_clear_listview);
					depthAdapter = new DepthClearAdapter(
							context, residualList);
					depthAdapter
							.setSelectionListener(new SelectionListener() {
								@Override
								public final void onNoneSelected() {
									depthCheckBox.setChecked(false);
								}

								@Override
								public final void onPartSelected(int count) {
									depthCheckBox.setChecked(false);
								}

								@Override
								public final void onAllSelected(int count) {
									depthCheckBox.setChecked(true);
								}
							});
					depthAdapter
							.setSizeListener(new SizeListener() {
								@Override
								public final void onSizeChanged(long size) {
									depthSizeSelected = size;
									updateSelectedSizeText();
								}
							});
					residualListView.setAdapter(depthAdapter);
					residualListView.setOnItemClickListener(DailyClearActivity.this);
					depthAdapter.refreshSummary();
					depthScanProgressBar.setVisibility(View.GONE);
					depthDuigouImageView
							.setVisibility(View.VISIBLE);
					updateTotalSizeViews();
					markFinished();
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Filled by run() and read in message 2. The same list object goes to the adapter, so the
		 * adapter's later removals change it.
		 */
		private ArrayList residualList;

		public ResidualScanThread() {
			if (residualList == null) {
				residualList = new ArrayList();
			} else {
				residualList.clear();
			}
		}

		/**
		 * Same recursive size sum as AdScanThread.getDirectorySize: 0 for anything that is not a
		 * readable directory.
		 */
		private long getDirectorySize(File f) {
			long size = 0L;
			if (f != null && f.isDirectory() && f.exists()) {
				File[] files = f.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							size += getDirectorySize(files[i]);
						} else {
							size += files[i].length();
						}
					}
					return size;
				}
			}
			return size;
		}

		/**
		 * Runs only with external storage MEDIA_MOUNTED and sends message 2 at the end in every
		 * case. The rules are loaded for CpuUtils.getLanguage().
		 */
		@Override
		public final void run() {
			super.run();
			new ScanRuleReader(context).readAll();
			startTime = System.currentTimeMillis();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (installedPackages == null) {
					installedPackages = getPackageManager()
							.getInstalledPackages(0);
				}
				ArrayList residualTargets = ResidualRuleStore.load(context, CpuUtils.getLanguage());
				int installedPackageCount = installedPackages.size();
				int residualTargetCount = residualTargets.size();
				for (int i = 0; i < residualTargetCount && !scanCancelled; i++) {
					ScanTarget target = (ScanTarget) residualTargets.get(i);
					File file = new File(CacheDirs.rootPath, target.getPath());
					if (file.exists()) {
						Message message = new Message();
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("name", file.getAbsolutePath());
						bundle.putInt("progress", i + 1);
						bundle.putInt("max", residualTargetCount);
						message.setData(bundle);
						handler.sendMessage(message);
						for (int j = 0; j < installedPackageCount; j++) {
							if (scanCancelled) {
								break;
							}
							String installedPackageName = ((PackageInfo) installedPackages.get(j)).packageName;
							// 对应应用仍安装时不算残留
							if (target.getPackageName().contains(",")) {
								// A comma-separated package field is split and checked member by
								// member. For example, "a.b,c.d" with c.d installed breaks out and
								// is not listed.
								String[] pkgs = target.getPackageName().split(",");
								boolean exists = false;
								for (String pkg : pkgs) {
									if (pkg.equals(installedPackageName)) {
										exists = true;
										break;
									}
								}
								if (exists) {
									break;
								}
							} else if (target.getPackageName().equals(installedPackageName)) {
								// A match breaks before the last-index test, so a target whose
								// package is installed never reaches the add step.
								break;
							}
							// Reaching the last index without a break means no installed package
							// matched, and the folder counts as residual. An empty package list
							// means no item is added.
							if (j == installedPackageCount - 1) {
								JunkItem item = new JunkItem();
								item.setDescription(target.getName());
								item.setPath(file.getAbsolutePath());
								String filePath = file.getAbsolutePath();
								item.setSize(getDirectorySize(new File(filePath)));
								item.setPackageName(target.getPackageName());
								depthSizeTotal += item.getSize();
								residualList.add(item);
								Message itemMessage = new Message();
								Bundle itemBundle = new Bundle();
								itemBundle.putString("name", item.getName());
								itemBundle.putLong("memory", item.getSize());
								itemMessage.setData(itemBundle);
								itemMessage.what = 0;
								handler.sendMessage(itemMessage);
							}
						}
					}
				}
			}
			// SizeComparator orders the residual items before the adapter shows them.
			if (residualList != null && residualList.size() > 0) {
				Collections.sort(residualList, new SizeComparator());
			}
			Logger.log("debug", "残留文件扫描时间: " + (System.currentTimeMillis() - startTime)
					+ "毫秒");
			handler.sendEmptyMessage(2);
		}
	}
}
