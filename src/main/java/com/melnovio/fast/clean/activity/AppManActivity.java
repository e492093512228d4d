/*
 * Lists the user-installed apps and the apk files found on external storage in two swipeable tabs,
 * and lets the user sort, search, uninstall apps and delete apk files. onCreate builds both pages
 * and starts two worker threads. The app thread posts each package as message 1 and ends with 2.
 * The apk thread walks storage, posts each .apk as message 21 and ends with 22. The main-thread
 * handler is the only place that appends to allApps, installedApks and uninstalledApks, and it
 * re-sorts them by the current sort modes. tabMode (0 for apps, 2 for apks) decides which lists
 * the clear button, sort menu, search and refresh act on. Uninstalls go through a confirmation
 * screen when root is available (request 69, then messages 71 to 73), or through the system
 * uninstaller otherwise, with the removal broadcast and onResume pruning the list.
 */
package com.melnovio.fast.clean.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.adapter.AppManAdapter;
import com.melnovio.fast.clean.adapter.UninstallExpandableAdapter;
import com.melnovio.fast.clean.custom.IosProgressDialog;
import com.melnovio.fast.clean.custom.UninstallDialog;
import com.melnovio.fast.clean.db.ApkPathStore;
import com.melnovio.fast.clean.menu.MenuEntry;
import com.melnovio.fast.clean.menu.MenuListController;
import com.melnovio.fast.clean.model.AppGroup;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.ApkInfoUtils;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.CacheDirs;
import com.melnovio.fast.clean.util.DisplayUtil;
import com.melnovio.fast.clean.util.FileHelper;
import com.melnovio.fast.clean.util.LogHelper;
import com.melnovio.fast.clean.util.RootUtils;
import com.melnovio.fast.clean.util.PackageUtils;
import com.melnovio.fast.clean.util.PathJoiner;
import com.melnovio.fast.clean.util.PinyinConverter;
import com.melnovio.fast.clean.util.SizeComparator;
import com.melnovio.fast.clean.util.SizeFormatter;
import com.melnovio.fast.clean.util.sort.AppNameComparator;
import com.melnovio.fast.clean.util.sort.TimeComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnClickListener only for the banner back button, and OnChildClickListener only for
 * the apk list's rows.
 */
public class AppManActivity extends BaseActivity implements OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Search bar row, hidden until the search button opens it, and the row holding the clear
     * button, which each tab switch makes visible.
     */
    LinearLayout searchLayout;
    LinearLayout clearButtonLayout;

    EditText searchInput;

    RelativeLayout sortContainer;

    /**
     * Tapping this area builds and shows a new sort popup each time.
     */
    private RelativeLayout sortRectangle;

    /**
     * Sliding tab indicator. onCreate sizes it to half the screen width, and PageChangeListener
     * scrolls its parent as the pager moves.
     */
    private TextView shadowText;

    /**
     * One instance of each comparator, shared by allApps and both apk lists.
     */
    AppNameComparator nameComparator;
    SizeComparator sizeComparator;
    TimeComparator timeComparator;

    private LayoutInflater inflater;

    /**
     * Bottom strip that is shown again whenever either tab is selected.
     */
    View bottomView;
    private PagePagerAdapter pagerAdapter;
    ViewPager viewPager;

    private PageChangeListener pageChangeListener;

    /**
     * Page views by pager position: index 0 is the app list page and index 1 is the apk page.
     * PagePagerAdapter serves them from here.
     */
    private List pageViews = new ArrayList();

    /**
     * Backs the installed-app list. setItems swaps it between allApps and a filtered search
     * result.
     */
    AppManAdapter appAdapter;

    /**
     * Two groups, installed and not installed. Its children are apkGroups, or a filtered pair of
     * lists while a search is running.
     */
    UninstallExpandableAdapter apkAdapter;

    /**
     * Text colors for the tab buttons: white for the checked tab, black for the other.
     */
    int blackColor;
    int whiteColor;

    /**
     * True while the search bar is open. The back key and the banner back button then close the
     * search instead of finishing the activity.
     */
    boolean searching = false;

    /**
     * 0 for the app tab and 2 for the apk tab, as set by the radio group. Java's default of 0
     * matches the first page shown.
     */
    int tabMode;

    // Sort modes: 65 time, 64 size, 63 name for apps; 68 time, 67 size, 66 name for apk files
    int appSortMode = 65;
    int apkSortMode = 68;

    /**
     * Checked by both scan threads between entries. The clear button sets it, and onResume clears
     * it, but a thread that has already ended is not restarted.
     */
    boolean stopScan = false;
    /**
     * Scratch flag for handleUninstallResults. It is reset to true after every use, so each run
     * starts out assuming all deletions succeeded.
     */
    boolean allDeleted = true;
    /**
     * Created in onActivityResult for a root uninstall batch and dismissed by message 72 or 73.
     */
    private IosProgressDialog progressDialog;

    /**
     * The activity itself, kept so that anonymous listeners and threads can use it as a Context.
     */
    Activity activity = this;
    private ListView preInstallList;

    private String[] protectedPackages = {"com.android.launcher", "com.android.phone", "android",
            "com.google.android.gsf", "com.android.systemui"};

    /**
     * Every listed installed app. Only the handler adds to it, through message 1, so it changes
     * only on the main thread.
     */
    ArrayList allApps = new ArrayList();
    /**
     * Apk files whose package is installed, and apk files whose package is not installed or could
     * not be read. Both are filled through message 21.
     */
    ArrayList installedApks = new ArrayList();
    ArrayList uninstalledApks = new ArrayList();
    private ExpandableListView apkListView;

    /**
     * The two group headers. Their order, installed then not installed, must match the order of
     * the lists in apkGroups.
     */
    private ArrayList groupItems = new ArrayList();

    /**
     * A list of the two apk lists: index 0 is installedApks and index 1 is uninstalledApks. The
     * sort code rebuilds it in this same order.
     */
    ArrayList apkGroups = new ArrayList();

    /**
     * Selection taken from the current tab's adapter when the clear button is pressed.
     * onActivityResult, onResume, handleUninstallResults and messages 71 and 72 read it
     * afterwards.
     */
    ArrayList selectedItems;

    /**
     * Directories that scanApkFilesFiltered never enters. Each entry is compared with a directory
     * path that ends in a slash.
     */
    private final String[] scanExcludeDirs = ApkInfoUtils.scanExcludeDirs();

    /**
     * Loaded from the "apkPathcollection" preference. While it is false, each directory holding an
     * apk is recorded in apkDirs and saved once the scan is done.
     */
    boolean apkPathCollection;
    /**
     * Directories relative to CacheDirs.rootPath. collectApkDir creates and fills this set on the
     * apk scan thread, and the same thread reads it after the walk.
     */
    HashSet apkDirs;
    /**
     * Absolute paths already listed. Message 21 adds to it, and a path that is already present is
     * dropped.
     */
    HashSet apkPaths = new HashSet();

    /**
     * The last tapped app row, or the last app handed to the system uninstaller. The removal
     * receiver compares broadcasts against it.
     */
    AppInfo currentApp;
    RadioButton appTabButton;
    private RadioButton apkTabButton;
    private ImageView backButton;
    private Button clearButton;
    private RadioGroup tabGroup;
    TextView sortText;
    private TextView appCountText;
    private TextView searchResultText;

    ImageView searchButton, sortArrow;
    private ImageView searchCloseButton;

    /**
     * Saved relative apk directories, loaded on the apk scan thread. A null or empty result means
     * the full first-time walk is done instead.
     */
    ArrayList scanDirs;

    /**
     * Handles the package-removed broadcast for the uninstall started without root. The
     * broadcast's data string has the form "package:<name>", so the removed package is matched
     * against currentApp that way. The clear button's loop leaves currentApp at the last app it
     * handed over, so only that removal is caught here, and onResume prunes the others.
     */
    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // uninstallPending is set only right after currentApp is assigned, so currentApp has a
            // value whenever this check reads it.
            if (uninstallPending && currentApp.getPackageName() != null) {
                if (("package:" + currentApp.getPackageName()).equals(intent.getDataString())) {
                    uninstallPending = false;
                    appAdapter.removeItem(currentApp);
                    appAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Set before the system uninstaller is started and cleared once the matching removal arrives.
     */
    private boolean uninstallPending = false;
    /**
     * Rebuilt on each tap of the sort area. The end-of-scan messages dismiss it, so a sort does
     * not stay open over a list that is being re-sorted.
     */
    MenuListController sortPopup;

    /**
     * Opens a dialog for a tapped apk row that shows its size and path. Delete removes the file,
     * the adapter row and the entry in both backing lists. Install hands the path to
     * PackageUtils.install. Only the apk list's id is handled here.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
            final int childPosition, long id) {

        switch (parent.getId()) {
            case R.id.apk_custom_listview:
                    // The child comes from the adapter, which holds the filtered lists during a
                    // search, so the positions index the rows that are actually shown.
                    final AppInfo appInfo = (AppInfo) apkAdapter
                            .getChild(groupPosition, childPosition);
                    final UninstallDialog dialog = new UninstallDialog(activity);
                    dialog.setDefaultTitle();
                    LayoutInflater inflate = LayoutInflater.from(activity);
                    View contentView = inflate.inflate(R.layout.dialog_apk_item, null);
                    TextView memtextview = (TextView) contentView
                            .findViewById(R.id.apk_memory_textview);
                    TextView pathtextview = (TextView) contentView.findViewById(R.id.apk_path_textview);
                    final TextView instButton = (TextView) contentView.findViewById(R.id.button_install);
                    memtextview.setText(getString(R.string.size) + ": "
                            + SizeFormatter.formatSizeWithDecimal(appInfo.getSize()));
                    pathtextview.setText(getString(R.string.dialog_tip_path) + ": "
                            + appInfo.getPath());
                    dialog.addCustomView(contentView);
                    dialog.setLeftButton(getString(R.string.dialog_button_cancel));
                    dialog.setRightButton(getString(R.string.clear_depth_button_delete),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    FileHelper.deleteRecursively(appInfo.getPath());
                                    // The adapter row is removed by position, and the backing
                                    // lists are changed by object, so both the full lists and the
                                    // shown lists lose the entry.
                                    apkAdapter.removeChild(groupPosition, childPosition);
                                    // during a search the adapter holds the results only
                                    installedApks.remove(appInfo);
                                    uninstalledApks.remove(appInfo);
                                    // handleUninstallResults re-checks any selection still held
                                    // and, when a selection exists, refreshes the count and the
                                    // button label.
                                    handleUninstallResults();
                                }
                            });
                    // Closes the dialog before the installer starts, so the dialog is not left
                    // open behind it.
                    instButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            PackageUtils.install(activity, appInfo.getPath());
                        }
                    });
                    dialog.show();
                    break;

                default:
                    break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_back_imageview:
                if (searching) {

                    if (tabMode == 0) {
                        AppSettings.setAppSearch(getApplicationContext(), false);
                    } else {
                        AppSettings.setApkSearch(getApplicationContext(), false);
                    }

                    exitSearch();
                } else {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }
    }

    /**
     * Order matters here: views are looked up first, then the adapters are built over the lists,
     * then the worker threads start, because their messages touch those adapters. The handler is a
     * field initializer, so it already exists when the adapters receive it.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_man);

        ActivityHelper.setBannerTitle(this, R.string.app_man);
        ActivityHelper.initBanner(this);

        sortContainer = (RelativeLayout) findViewById(R.id.rl_sort);
        sortRectangle = (RelativeLayout) findViewById(R.id.rl_sort_rectangle);
        sortText = (TextView) findViewById(R.id.tv_sort);
        sortArrow = (ImageView) findViewById(R.id.iv_arrow);
        appCountText = (TextView) findViewById(R.id.tv_app_count);
        searchLayout = (LinearLayout) findViewById(R.id.lv_search);
        clearButtonLayout = (LinearLayout) findViewById(R.id.ll_clear_btn_layout);
        // The search bar stays hidden until the search button opens it.
        searchLayout.setVisibility(View.GONE);

        searchCloseButton = (ImageView) findViewById(R.id.iv_search_close);
        searchResultText = (TextView) findViewById(R.id.tv_search_result);

        appTabButton = (RadioButton) findViewById(R.id.raBtnApp);
        apkTabButton = (RadioButton) findViewById(R.id.raBtnApk);

        bottomView = findViewById(R.id.bottom_view);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        clearButton = (Button) findViewById(R.id.clear_button);
        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);

        shadowText = (TextView) findViewById(R.id.textShadow);

        searchButton = (ImageView) findViewById(R.id.banner_about_imageview);

        searchInput = (EditText) findViewById(R.id.et_search);

        inflater = LayoutInflater.from(this.getApplicationContext());

        backButton = (ImageView) findViewById(R.id.banner_back_imageview);

        blackColor = getResources().getColor(R.color.black);
        whiteColor = getResources().getColor(R.color.white);

        // First page. appAdapter is given the allApps list itself, so every addition made by the
        // handler appears after notifyDataSetChanged.
        View appView = inflater.inflate(R.layout.pre_install_one, null);

        preInstallList = (ListView) appView.findViewById(R.id.lv_pre_install);

        appAdapter = new AppManAdapter(this, allApps, handler);
        preInstallList.setAdapter(appAdapter);

        pageViews.add(appView);

        // Second page, which holds the expandable apk list.
        View apkView = inflater.inflate(R.layout.pre_install_three, null);
        pageViews.add(apkView);

        apkListView = (ExpandableListView) apkView.findViewById(R.id.apk_custom_listview);
        apkListView.setGroupIndicator(null);

        // Group 0. Its children come from installedApks.
        AppGroup installGroup = new AppGroup();
        installGroup.setTitle(getString(R.string.apk_install));
        installGroup.setIcon(getResources().getDrawable(R.drawable.install_icon));

        groupItems.add(installGroup);

        AppGroup notInstalledGroup = new AppGroup();
        notInstalledGroup.setTitle(getString(R.string.apk_unstall));
        notInstalledGroup.setIcon(getResources().getDrawable(R.drawable.uninstall_icon));

        groupItems.add(notInstalledGroup);

        // Same order as groupItems, so that index 0 is the installed group in both lists.
        apkGroups.add(installedApks);
        apkGroups.add(uninstalledApks);

        // The handler is passed in so that the adapters can post to it.
        apkAdapter = new UninstallExpandableAdapter(this, groupItems, apkGroups, handler);

        apkListView.setAdapter(apkAdapter);

        // Both groups start expanded, so apk rows show up as the scan adds them.
        apkListView.expandGroup(0);
        apkListView.expandGroup(1);

        Display display = getWindowManager().getDefaultDisplay();

        // Half the screen width for two tabs. For example, a 1080 px wide display gives a 540 px
        // indicator.
        int indicatorWidth = display.getWidth() / 2;

        shadowText.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, DisplayUtil.getIndicatorHeight(this)));

        searchButton.setVisibility(View.VISIBLE);

        // Filters the current tab on every text change; an empty text restores the full lists.
        searchInput.addTextChangedListener(searchWatcher);

        searchButton.setImageResource(R.drawable.search_icon);

        // A tap toggles the row's checked flag, as its checkbox does, and remembers the row as
        // currentApp, which the removal receiver compares against.
        preInstallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                currentApp = (AppInfo) appAdapter
                        .getItem(position);
                boolean selected = !currentApp.isChecked();

                currentApp.setChecked(selected);

                appAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(110);
            }
        });
        pagerAdapter = new PagePagerAdapter();

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        nameComparator = new AppNameComparator();
        sizeComparator = new SizeComparator();
        timeComparator = new TimeComparator();

        pageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);

        // The package list is read on the main thread before the thread starts; the thread then
        // only reads from this final list.
        final PackageManager pm = getPackageManager();

        final List packages = pm.getInstalledPackages(0);

        // Builds an AppInfo for each listed package and posts it as message 1, so that allApps is
        // only changed on the main thread. Message 2 follows when the loop ends, whether it runs
        // to the end or stops because stopScan was set.
        new Thread(new Runnable() {

            public void run() {
                for (int i = 0; i < packages.size() && !stopScan; i++)
                {
                    PackageInfo pinfo = (PackageInfo) packages.get(i);
                    ApplicationInfo ainfo = pinfo.applicationInfo;
                    String packagePath = ainfo.sourceDir;

                    // Skips packages that have no source path, and skips this app itself.
                    if (packagePath == null
                            || ainfo.packageName.equals(getPackageName()))
                        continue;
                    // Only user apps and updated system apps are listed
                    if ((ainfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (ainfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(ainfo.packageName);
                    String label = ainfo.loadLabel(pm).toString();

                    appInfo.setName(label);
                    appInfo.setVersionName(pinfo.versionName);

                    // The sort letter is the first character of the label's pinyin form,
                    // upper-cased. A letter or a digit is kept, and anything else becomes "#".
                    String firstAlph = PinyinConverter.toPinyin(label)
                            .substring(0, 1).toUpperCase();

                    if (firstAlph.matches("[A-Z]")) {
                        appInfo.setSortLetter(firstAlph.toUpperCase());
                    } else if (firstAlph.matches("[0-9]")) {
                        appInfo.setSortLetter(firstAlph);
                    } else {
                        appInfo.setSortLetter("#");
                    }
                    // Stores the package's enabled state as it is.
                    if (ainfo.enabled) {
                        appInfo.setEnabled(true);
                    } else {
                        appInfo.setEnabled(false);
                    }
                    // The modification time of the apk at publicSourceDir becomes the app's
                    // last-modified value.
                    String publicPath = ainfo.publicSourceDir;
                    long lastModifyTime = new File(publicPath).lastModified();
                    appInfo.setLastModified(lastModifyTime);
                    appInfo.setIcon(ainfo.loadIcon(pm));
                    appInfo.setSourceDir(packagePath);
                    // The size is the length of the apk file at sourceDir only.
                    appInfo.setSize(new File(packagePath).length());
                    if (packagePath.contains(".apk")) {
                        // Every ".apk" in the path is replaced, so "/data/app/x.apk" becomes
                        // "/data/app/x.odex".
                        String odexPath = packagePath.replace(".apk", ".odex");
                        appInfo.setOdexPath(odexPath);
                    }
                    Message msg = new Message();
                    msg.obj = appInfo;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                // Signals the end of the app scan, so the handler sorts allApps once by the
                // current mode.
                handler.sendEmptyMessage(2);
            }
        }).start();

        // The apk scan runs only while external storage is mounted; otherwise the apk lists stay
        // empty and no message 22 is sent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(activity);
            apkPathCollection = spf.getBoolean("apkPathcollection", false);
            // The lists are emptied in place, because apkGroups and apkAdapter already hold these
            // same objects.
            if (installedApks == null) {
                installedApks = new ArrayList();
            } else {
                installedApks.clear();
            }
            if (uninstalledApks == null) {
                uninstalledApks = new ArrayList();
            } else {
                uninstalledApks.clear();
            }

            // Walks storage for apk files, posting each one as message 21 and ending with 22.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scanDirs = ApkPathStore.loadPaths(activity);
                    // Without saved apk directories the whole storage is walked once
                    if (scanDirs == null || scanDirs.size() <= 0) {
                        // Download directories are walked in full first. After that, each
                        // top-level entry of external storage goes through scanApkFilesFiltered,
                        // which skips the download and excluded directories, so they are not
                        // walked twice.
                        for (String filterDir : ApkInfoUtils.downloadDirs) {
                            if (stopScan)
                                break;
                            File dir = new File(filterDir);
                            scanApkFiles(dir);
                        }
                        File sdcardDir = new File(ApkInfoUtils.externalPath);
                        File[] dirs = sdcardDir.listFiles();
                        if (dirs != null && dirs.length > 0) {
                            for (int i = 0; i < dirs.length && !stopScan; i++) {
                                File dir = dirs[i];
                                scanApkFilesFiltered(dir);
                            }
                        }
                    } else {
                        // Each saved path is relative, so it is joined to CacheDirs.rootPath
                        // before it is scanned.
                        for (int i = 0; i < scanDirs.size() && !stopScan; i++) {
                            File dir = new File(PathJoiner.join(CacheDirs.rootPath, (String) scanDirs.get(i)));
                            // a saved folder in an excluded one is left out, as the first scan does
                            if (!ApkInfoUtils.isExcluded(dir.getAbsolutePath())) {
                                scanApkFilesAlt(dir);
                            }
                        }
                        // scanApkFilesAlt passes subdirectories to scanApkFilesFiltered, so
                        // excluded and download directories are skipped below the top level of
                        // storage.
                        File sdcardDir = new File(ApkInfoUtils.externalPath);
                        scanApkFilesAlt(sdcardDir);
                    }
                    // The directories are saved once, and only when something was found. The flag
                    // is set only after a save that did not throw, so a failed save leads to a
                    // full walk again on the next launch.
                    if (!apkPathCollection) {
                        if (apkDirs != null && apkDirs.size() > 0) {
                            Iterator iterator = apkDirs.iterator();
                            ArrayList pathList = new ArrayList();
                            while (iterator.hasNext()) {
                                pathList.add((String) iterator.next());
                            }
                            try {
                                ApkPathStore.savePaths(activity, pathList);
                                spf.edit().putBoolean("apkPathcollection", true).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Signals the end of the apk scan, so the handler sorts the apk lists and
                    // refreshes the apk tab.
                    handler.sendEmptyMessage(22);
                }
            }).start();
        }
        backButton.setOnClickListener(this);
        apkListView.setOnChildClickListener(this);
        // Switches the page, tabMode and the tab colors, shows the shared controls, closes any
        // search and sets the sort label from that tab's mode.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // setCurrentItem is called only when the page differs, because a page change
                // checks a radio button, which brings control back into this listener.
                int currentIndex = viewPager.getCurrentItem();

                switch (checkedId) {
                    case R.id.raBtnApp:
                        if (currentIndex != 0) {
                            viewPager.setCurrentItem(0);
                        }
                        tabMode = 0;
                        apkTabButton.setTextColor(blackColor);
                        appTabButton.setTextColor(whiteColor);
                        clearButtonLayout.setVisibility(View.VISIBLE);
                        sortContainer.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        updateCountAndButton();
                        // Closes any open search and puts the full app list back into the adapter.
                        clearAppSearch();
                        // tabMode was just set to 0, so the app modes choose the label: 65 gives
                        // time, 64 gives size, and anything else gives name.
                        if (tabMode == 0) {
                            if (appSortMode == 65) {
                                sortText.setText(R.string.time);
                            } else if (appSortMode == 64) {
                                sortText.setText(R.string.size);
                            } else {
                                sortText.setText(R.string.name);
                            }
                        } else if (apkSortMode == 68) {
                            sortText.setText(R.string.time);
                        } else if (apkSortMode == 67) {
                            sortText.setText(R.string.size);
                        } else {
                            sortText.setText(R.string.name);
                        }
                        break;
                    case R.id.raBtnApk:
                        if (currentIndex != 1) {
                            viewPager.setCurrentItem(1);
                        }
                        // The apk tab uses 2, which is the value that the sort menu and the
                        // handler messages check for.
                        tabMode = 2;
                        appTabButton.setTextColor(blackColor);
                        apkTabButton.setTextColor(whiteColor);
                        clearButtonLayout.setVisibility(View.VISIBLE);
                        sortContainer.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        updateCountAndButton();
                        clearApkSearch();
                        // tabMode is 2 here, so the apk modes choose the label: 68 gives time, 67
                        // gives size, and anything else gives name.
                        if (tabMode == 0) {
                            if (appSortMode == 65) {
                                sortText.setText(R.string.time);
                            } else if (appSortMode == 64) {
                                sortText.setText(R.string.size);
                            } else {
                                sortText.setText(R.string.name);
                            }
                        } else if (apkSortMode == 68) {
                            sortText.setText(R.string.time);
                        } else if (apkSortMode == 67) {
                            sortText.setText(R.string.size);
                        } else {
                            sortText.setText(R.string.name);
                        }
                        break;
                }
            }
        });
        // Stops both scans, takes the current selection and starts the right flow. On the app tab
        // with root, it opens the confirmation screen with request 69. On the app tab without
        // root, it opens the system uninstaller for each app. On the apk tab, it opens the
        // confirmation screen with request 70.
        clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stopScan = true;
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ClearResultActivity.class);

                if (tabMode == 0) {

                    // The previous selection list is emptied before it is replaced with the
                    // adapter's current selection.
                    if (selectedItems != null) {
                        selectedItems.clear();
                    }
                    selectedItems = appAdapter.getSelectedItems();
                    if (RootUtils.hasRootAccess(activity)) {

                        if (selectedItems.size() > 0) {

                            startActivityForResult(intent, 69);
                        } else
                        {
                            Toast.makeText(activity, R.string.clear_select_null,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if (selectedItems.size() > 0) {
                            // Each app opens its own system uninstall screen. currentApp ends at
                            // the last app in the list, and onResume checks the whole selection
                            // when the user comes back.
                            for (final AppInfo item : (ArrayList<AppInfo>) selectedItems) {
                                currentApp = item;
                                uninstallPending = true;
                                PackageUtils.uninstall(activity, item.getPackageName());
                            }
                        } else {
                            Toast.makeText(activity, R.string.clear_select_null, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                else {
                    if (selectedItems != null) {
                        selectedItems.clear();
                    }
                    selectedItems = apkAdapter.getSelectedItems();
                    // With nothing selected, only a toast is shown and no screen is opened.
                    if (selectedItems == null || selectedItems.size() <= 0) {
                        Toast.makeText(activity, R.string.clear_select_null, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        startActivityForResult(intent, 70);
                    }

                }

            }
        });

        // Builds a popup anchored on the arrow with three entries: time, name and size. Each entry
        // sets the mode for the current tab, then re-sorts that tab's lists and updates the label.
        sortRectangle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup = new MenuListController(sortArrow);
                MenuEntry timeEntry = new MenuEntry();
                timeEntry.setTitle(getString(R.string.time));
                timeEntry.setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tab other than 0 sets the apk mode, but the sort below runs only for
                        // tab 0 or 2.
                        if (tabMode == 0) {
                            appSortMode = 65;
                        } else {
                            apkSortMode = 68;
                        }

                        if (sortPopup != null) {
                            sortPopup.dismissMenu();
                        }
                        if (tabMode == 0) {
                            if (65 == appSortMode) {
                                sortText.setText(R.string.time);
                                Collections.sort(allApps, timeComparator);
                            } else if (64 == appSortMode) {
                                sortText.setText(R.string.size);
                                Collections.sort(allApps, sizeComparator);
                            } else if (63 == appSortMode) {
                                sortText.setText(R.string.name);
                                Collections.sort(allApps, nameComparator);
                            }

                            appAdapter.notifyDataSetChanged();
                        } else if (tabMode == 2) {
                            if (68 == apkSortMode) {
                                sortText.setText(R.string.time);
                                Collections.sort(installedApks, timeComparator);
                                Collections.sort(uninstalledApks, timeComparator);
                            } else if (67 == apkSortMode) {
                                sortText.setText(R.string.size);
                                Collections.sort(installedApks, sizeComparator);
                                Collections.sort(uninstalledApks, sizeComparator);
                            } else if (66 == apkSortMode) {
                                sortText.setText(R.string.name);
                                Collections.sort(installedApks, nameComparator);
                                Collections.sort(uninstalledApks, nameComparator);
                            }

                            // The two list objects are put back in the same order, installed
                            // first, so the group positions still match groupItems.
                            apkGroups.clear();
                            apkGroups.add(installedApks);
                            apkGroups.add(uninstalledApks);
                            apkAdapter.notifyDataSetChanged();
                        }
                    }
                });
                sortPopup.addEntry(timeEntry);
                MenuEntry nameEntry = new MenuEntry();
                nameEntry.setTitle(getString(R.string.name));
                // The name entry sets the app mode to 63 or the apk mode to 66, and the name
                // comparator is then applied.
                nameEntry.setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabMode == 0) {
                            appSortMode = 63;
                        } else {
                            apkSortMode = 66;
                        }
                        if (sortPopup != null) {
                            sortPopup.dismissMenu();
                        }

                        if (tabMode == 0) {
                            if (65 == appSortMode) {
                                sortText.setText(R.string.time);
                                Collections.sort(allApps, timeComparator);
                            } else if (64 == appSortMode) {
                                sortText.setText(R.string.size);
                                Collections.sort(allApps, sizeComparator);
                            } else if (63 == appSortMode) {
                                sortText.setText(R.string.name);
                                Collections.sort(allApps, nameComparator);
                            }

                            appAdapter.notifyDataSetChanged();
                        } else if (tabMode == 2) {
                            if (68 == apkSortMode) {
                                sortText.setText(R.string.time);
                                Collections.sort(installedApks, timeComparator);
                                Collections.sort(uninstalledApks, timeComparator);
                            } else if (67 == apkSortMode) {
                                sortText.setText(R.string.size);
                                Collections.sort(installedApks, sizeComparator);
                                Collections.sort(uninstalledApks, sizeComparator);
                            } else if (66 == apkSortMode) {
                                sortText.setText(R.string.name);
                                Collections.sort(installedApks, nameComparator);
                                Collections.sort(uninstalledApks, nameComparator);
                            }

                            apkGroups.clear();
                            apkGroups.add(installedApks);
                            apkGroups.add(uninstalledApks);
                            apkAdapter.notifyDataSetChanged();
                        }
                    }
                });
                sortPopup.addEntry(nameEntry);
                MenuEntry sizeEntry = new MenuEntry();
                sizeEntry.setTitle(getString(R.string.size));
                // The size entry sets the app mode to 64 or the apk mode to 67, and the size
                // comparator is then applied.
                sizeEntry.setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabMode == 0) {
                            appSortMode = 64;
                        } else {
                            apkSortMode = 67;
                        }

                        if (sortPopup != null) {
                            sortPopup.dismissMenu();
                        }

                        if (tabMode == 0) {
                            if (65 == appSortMode) {
                                sortText.setText(R.string.time);
                                Collections.sort(allApps, timeComparator);
                            } else if (64 == appSortMode) {
                                sortText.setText(R.string.size);
                                Collections.sort(allApps, sizeComparator);
                            } else if (63 == appSortMode) {
                                sortText.setText(R.string.name);
                                Collections.sort(allApps, nameComparator);
                            }

                            appAdapter.notifyDataSetChanged();
                        } else if (tabMode == 2) {
                            if (68 == apkSortMode) {
                                sortText.setText(R.string.time);
                                Collections.sort(installedApks, timeComparator);
                                Collections.sort(uninstalledApks, timeComparator);
                            } else if (67 == apkSortMode) {
                                sortText.setText(R.string.size);
                                Collections.sort(installedApks, sizeComparator);
                                Collections.sort(uninstalledApks, sizeComparator);
                            } else if (66 == apkSortMode) {
                                sortText.setText(R.string.name);
                                Collections.sort(installedApks, nameComparator);
                                Collections.sort(uninstalledApks, nameComparator);
                            }

                            apkGroups.clear();
                            apkGroups.add(installedApks);
                            apkGroups.add(uninstalledApks);
                            apkAdapter.notifyDataSetChanged();
                        }
                    }
                });
                sortPopup.addEntry(sizeEntry);
                sortPopup.showMenu();
            }
        });
        // Opens or closes the search for the current tab. Whether a search is open is read from a
        // per-tab preference rather than from searching. The preference is "appSearch" in
        // "searchOne" for apps and "apkSearch" in "searchtwo" for apks, and AppSettings flips it.
        searchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tabMode == 0) {
                    SharedPreferences sharedApp = getSharedPreferences("searchOne",
                            Context.MODE_PRIVATE);
                    boolean isSearch = sharedApp.getBoolean("appSearch", false);

                    if (isSearch) {
                        AppSettings.setAppSearch(activity, false);
                        exitSearch();
                    } else {
                        AppSettings.setAppSearch(activity, true);
                        searchLayout.setVisibility(View.VISIBLE);
                        sortContainer.setVisibility(View.GONE);
                        searching = true;
                        // Emptying the field runs the watcher with an empty query, which shows the
                        // full list for this tab.
                        searchInput.setText("");
                    }
                } else {
                    SharedPreferences sharedApk = getSharedPreferences("searchtwo",
                            Context.MODE_PRIVATE);
                    boolean isSearch = sharedApk.getBoolean("apkSearch", false);

                    if (isSearch) {
                        AppSettings.setApkSearch(activity, false);
                        exitSearch();
                    } else {
                        AppSettings.setApkSearch(activity, true);
                        searchLayout.setVisibility(View.VISIBLE);
                        sortContainer.setVisibility(View.GONE);
                        searching = true;
                        searchInput.setText("");
                    }

                }
            }
        });
        // Clearing the text restores the full list through the watcher, but the search bar stays
        // open.
        searchCloseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // Package removals arrive with a package: data URI, so the filter needs that scheme to
        // match them. onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageRemovedReceiver, filter);

    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageRemovedReceiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first key-down of a press counts; repeats while the key is held fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            if (!searching) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {

                if (tabMode == 0) {
                    AppSettings.setAppSearch(getApplicationContext(), false);
                } else {
                    AppSettings.setApkSearch(getApplicationContext(), false);
                }

                exitSearch();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs when the user comes back, for example from the system uninstaller. Apps that are no
     * longer installed are dropped from the selection and the list, then both searches are closed
     * and the shared controls are shown again.
     */
    protected void onResume() {
        super.onResume();

        // Without root the system uninstaller was used; drop the apps that are gone
        if (selectedItems != null && selectedItems.size() > 0) {
            if (tabMode == 0) {
                // With root, the uninstall goes through request 69 and its handler messages
                // instead, so this check is skipped.
                if (!RootUtils.hasRootAccess(this.activity)) {
                    handleUninstallResults();
                }
            }
        }
        clearAppSearch();
        clearApkSearch();
        // Cleared so that scans started later are not stopped early.
        stopScan = false;
        if (tabMode == 1) {
            clearButtonLayout.setVisibility(View.GONE);
            sortContainer.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            clearButtonLayout.setVisibility(View.VISIBLE);
            sortContainer.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Hides the search bar, shows the sort controls, empties the input and points the current
     * tab's adapter back at its full lists.
     */
    final void exitSearch() {
        searchLayout.setVisibility(View.GONE);
        searching = false;
        sortContainer.setVisibility(View.VISIBLE);
        searchInput.setText("");
        clearButton.setVisibility(View.VISIBLE);

        apkListView.setVisibility(View.VISIBLE);
        refreshLists();
        searchResultText.setVisibility(View.GONE);
    }

    /**
     * Takes an app out of allApps, but only while the app tab is shown; on the apk tab nothing
     * changes.
     */
    private void removeItem(final AppInfo itemToRemove) {
        if (tabMode == 0) {
            this.allApps.remove(itemToRemove);
            this.appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Filters by the current query on every change, matching against the full lists and never
     * against earlier results.
     */
    private TextWatcher searchWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String query = searchInput.getText().toString();

            Log.e("tag", "filterStr=" + query);

            ArrayList items = new ArrayList();

            // An empty query puts the full lists back into the adapters.
            if (TextUtils.isEmpty(query)) {

                refreshLists();
            } else {
                items.clear();
                apkListView.setVisibility(View.VISIBLE);

                // Matches either the label itself or its pinyin spelling
                if (tabMode == 0) {
                    for (AppInfo info : (ArrayList<AppInfo>) allApps) {
                        String label = info.getName();
                        String labelLetter = PinyinConverter.toPinyin(label).toUpperCase();
                        // The label test is case-sensitive, while the pinyin test upper-cases both
                        // sides, so a lower-case query can still match through the pinyin form.
                        if (label.indexOf(query) != -1
                                || labelLetter.indexOf(query.toUpperCase()) != -1) {
                            items.add(info);
                        }
                    }

                    // The adapter now holds the result list, so getCount and the row positions
                    // refer to the matches until refreshLists.
                    appAdapter.setItems(items);
                    appAdapter.notifyDataSetChanged();

                    searchResultText.setVisibility(View.GONE);
                } else {
                    // The apk matches stay split into installed and not installed, so the group
                    // positions keep their meaning.
                    ArrayList installs = new ArrayList();
                    ArrayList uninstalls = new ArrayList();

                    ArrayList group = new ArrayList();

                    for (AppInfo info : (ArrayList<AppInfo>) installedApks) {
                        String fileName = info.getName();
                        String fileNameLetter = PinyinConverter.toPinyin(fileName)
                                .toUpperCase();
                        if (fileName.indexOf(query) != -1
                                || fileNameLetter.indexOf(query.toUpperCase()) != -1) {

                            items.add(info);
                            installs.add(info);
                        }
                    }

                    for (AppInfo info : (ArrayList<AppInfo>) uninstalledApks) {
                        String label = info.getName();
                        String labelLetter = PinyinConverter.toPinyin(label)
                                .toUpperCase();
                        if (label.indexOf(query) != -1
                                || labelLetter.indexOf(query.toUpperCase()) != -1) {

                            items.add(info);
                            uninstalls.add(info);
                        }
                    }
                    group.add(installs);
                    group.add(uninstalls);
                    apkAdapter.setChildren(group);
                    apkAdapter.notifyDataSetChanged();

                    // The expandable list is hidden when neither group has a match; the no-results
                    // text below is shown in its place.
                    if (installs.size() <= 0 && uninstalls.size() <= 0) {
                        apkListView.setVisibility(View.GONE);
                    }
                }
                // The no-results message names apps or apk files according to the tab.
                if (items.size() <= 0) {
                    if (tabMode == 0) {
                        searchResultText.setText(R.string.no_search_app_date);
                    } else {
                        searchResultText.setText(R.string.no_search_apk_date);
                    }

                    searchResultText.setVisibility(View.VISIBLE);
                    return;
                }
            }
            searchResultText.setVisibility(View.GONE);
        }
    };

    // The letter the name sort uses for a parsed apk, taken from its label as for the apps
    private static String sortLetter(String label) {
        // For example, a label whose pinyin form starts with "7" gives "7", and one whose form
        // starts with "@" gives "#".
        String key = PinyinConverter.toPinyin(label).substring(0, 1).toUpperCase();
        return key.matches("[A-Z0-9]") ? key : "#";
    }

    // Remembers the apk's directory relative to the storage root for later scans
    private void collectApkDir(String apkPath) {
        String externalDataPath = CacheDirs.rootPath;

        String parentPath = new File(apkPath).getParent();

        // An apk lying directly in the storage root is not recorded, because that directory is
        // walked anyway.
        if (externalDataPath.equals(parentPath)) {
            return;
        }

        // For example, a root of "/storage/emulated/0" and a parent of
        // "/storage/emulated/0/Download/x" give "/Download/x", with its leading slash kept.
        int appDirIndex = parentPath.indexOf(externalDataPath);
        String relativePath = parentPath.substring(
                appDirIndex + externalDataPath.length(), parentPath.length());
        if (apkDirs == null) {
            apkDirs = new HashSet();
        }
        apkDirs.add(relativePath);
    }

    private void showDeleteSucceeded() {
        Toast.makeText(getApplicationContext(), R.string.delete_succeed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the apk search flag and closes the search; the input ends up empty.
     */
    final void clearApkSearch() {
        AppSettings.setApkSearch(getApplicationContext(), false);
        exitSearch();
        searchInput.setText("");
    }

    /**
     * Clears the app search flag, empties the input and closes the search.
     */
    final void clearAppSearch() {
        AppSettings.setAppSearch(getApplicationContext(), false);
        searchInput.setText("");
        exitSearch();
    }

    /**
     * On the app tab, shows "total   N" from the adapter's count and "uninstall (k)" for k
     * selected apps, for example "(3)" when 3 are checked. On the apk tab, it sums both apk lists
     * and shows the delete label.
     */
    final void updateCountAndButton() {
        if (tabMode == 0) {
            // appAdapter.getCount follows whatever the adapter holds, so during a search it counts
            // the matches.
            appCountText.setText(new StringBuilder()
                    .append(getResources().getString(R.string.total)).append("   ")
                    .append(appAdapter.getCount()).toString());
            if (appAdapter.getSelectedItems().size() == 0) {
                clearButton.setText(getString(R.string.uninstall));
            } else {
                clearButton.setText(new StringBuilder()
                        .append(getString(R.string.uninstall)).append(" (")
                        .append(appAdapter.getSelectedItems().size())
                        .append(")").toString());
            }
        } else {
            appCountText.setText(new StringBuilder()
                    .append(getResources().getString(R.string.total)).append("   ")
                    .append(uninstalledApks.size() + installedApks.size()).toString());
            clearButton.setText(R.string.clear_depth_button_delete);
        }
    }

    /**
     * Re-checks every held selection. Apps that are gone are removed from the app list, while any
     * that are still installed suppress the success toast. For example, with three selected and
     * one uninstall cancelled, two rows go and no toast is shown. The selection is then emptied
     * and the label refreshed.
     */
    private void handleUninstallResults() {
        if (this.selectedItems != null) {
            for (AppInfo item : (ArrayList<AppInfo>) selectedItems) {
                if (!PackageUtils.isInstalled(this.activity,
                        item.getPackageName())) {
                    removeItem(item);
                } else {
                    allDeleted = false;
                }
            }
            if (allDeleted) {
                showDeleteSucceeded();
            }
            allDeleted = true;
            this.selectedItems.clear();
            updateCountAndButton();
        }
    }

    private void refreshLists() {
        if (tabMode == 0) {
            appAdapter.setItems(allApps);
        } else {
            apkAdapter.setChildren(apkGroups);
        }
        updateCountAndButton();
    }

    /**
     * Created as a field on the main thread, so it runs every message there. This makes it the
     * single place where the scan threads' results reach the lists and views.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Each app is appended unsorted; message 2 sorts them once at the end.
                case 1:
                    AppInfo appInfo = (AppInfo) msg.obj;
                    if (appInfo != null) {
                        allApps.add(appInfo);
                        updateCountAndButton();
                        appAdapter.notifyDataSetChanged();
                    }
                    break;
                // End of the app scan: sorts only the tab that is currently shown, by its mode.
                case 2:
                    if (sortPopup != null) {
                        sortPopup.dismissMenu();
                    }
                    if (tabMode == 0) {
                        if (65 == appSortMode) {
                            sortText.setText(R.string.time);
                            Collections.sort(allApps, timeComparator);
                        } else if (64 == appSortMode) {
                            sortText.setText(R.string.size);
                            Collections.sort(allApps, sizeComparator);
                        } else if (63 == appSortMode) {
                            sortText.setText(R.string.name);
                            Collections.sort(allApps, nameComparator);
                        }

                        appAdapter.notifyDataSetChanged();
                    }
                    else if (tabMode == 2) {

                        if (68 == apkSortMode) {
                            sortText.setText(R.string.time);
                            Collections.sort(installedApks, timeComparator);
                            Collections.sort(uninstalledApks, timeComparator);
                        } else if (67 == apkSortMode) {
                            sortText.setText(R.string.size);
                            Collections.sort(installedApks, sizeComparator);
                            Collections.sort(uninstalledApks, sizeComparator);
                        } else if (66 == apkSortMode) {
                            sortText.setText(R.string.name);
                            Collections.sort(installedApks, nameComparator);
                            Collections.sort(uninstalledApks, nameComparator);
                        }
                        apkGroups.clear();
                        apkGroups.add(installedApks);
                        apkGroups.add(uninstalledApks);
                        apkAdapter.notifyDataSetChanged();
                    }
                    break;
                // End of a silent-uninstall batch: closes the progress dialog created in
                // onActivityResult and empties the selection. Message 71 took each uninstalled app
                // out of the selection, so success is shown only when none is left.
                case 72:
                    progressDialog.dismiss();
                    if (selectedItems.isEmpty()) {
                        showDeleteSucceeded();
                    }

                    selectedItems.clear();
                    break;
                // One app uninstalled with root. It leaves the list and the selection, so whatever
                // is left in the selection counts as not uninstalled when message 72 arrives.
                case 71:
                    AppInfo deleteItem = (AppInfo) msg.obj;
                    removeItem(deleteItem);
                    selectedItems.remove(deleteItem);
                    updateCountAndButton();
                    break;
                // One failed uninstall closes the dialog and shows a failure toast. The worker
                // goes on with the rest and still sends message 72.
                case 73:
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.unstall_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Sent for an apk selection change; the label comes from the apk adapter's count.
                case 111:
                    if (apkAdapter.getSelectedItems().size() == 0) {
                        clearButton.setText(getString(R.string.uninstall));
                    } else {
                        clearButton.setText(new StringBuilder()
                                .append(getString(R.string.uninstall)).append(" (")
                                .append(apkAdapter.getSelectedItems().size())
                                .append(")").toString());
                    }
                    break;
                // Sent by a row tap and by the row's checkbox. Refreshes the button label from the
                // app adapter's selection count.
                case 110:
                    if (appAdapter.getSelectedItems().size() == 0) {
                        clearButton.setText(getString(R.string.uninstall));
                    } else {
                        clearButton.setText(new StringBuilder()
                                .append(getString(R.string.uninstall)).append(" (")
                                .append(appAdapter.getSelectedItems().size())
                                .append(")").toString());
                    }
                    break;

                case 21:
                    AppInfo apkInfo = (AppInfo) msg.obj;
                    // The root walk reaches the saved folders again, so a file already listed is
                    // skipped.
                    if (apkInfo != null && apkPaths.add(apkInfo.getPath())) {
                        // Goes into group 0 when the apk's package is installed, and into group 1
                        // otherwise.
                        if (apkInfo.isInstalled()) {
                            installedApks.add(apkInfo);
                        } else {
                            uninstalledApks.add(apkInfo);
                        }

                        apkAdapter.notifyDataSetChanged();

                        updateCountAndButton();
                    }
                    break;
                // End of the apk scan: sorts the app list if the app tab is shown, then always
                // sorts both apk lists.
                case 22:
                    if (sortPopup != null) {
                        sortPopup.dismissMenu();
                    }
                    if (tabMode == 0) {
                        if (65 == appSortMode) {
                            sortText.setText(R.string.time);
                            Collections.sort(allApps, timeComparator);
                        } else if (64 == appSortMode) {
                            sortText.setText(R.string.size);
                            Collections.sort(allApps, sizeComparator);
                        } else if (63 == appSortMode) {
                            sortText.setText(R.string.name);
                            Collections.sort(allApps, nameComparator);
                        }

                        appAdapter.notifyDataSetChanged();
                    }
                    // The apk lists are sorted whatever tab is shown, as the scan mostly ends on
                    // the app tab; switching to the apk tab sets its label.
                    if (68 == apkSortMode) {
                        Collections.sort(installedApks, timeComparator);
                        Collections.sort(uninstalledApks, timeComparator);
                    } else if (67 == apkSortMode) {
                        Collections.sort(installedApks, sizeComparator);
                        Collections.sort(uninstalledApks, sizeComparator);
                    } else if (66 == apkSortMode) {
                        Collections.sort(installedApks, nameComparator);
                        Collections.sort(uninstalledApks, nameComparator);
                    }
                    apkGroups.clear();
                    apkGroups.add(installedApks);
                    apkGroups.add(uninstalledApks);
                    apkAdapter.notifyDataSetChanged();
                    // On the apk tab only: placeholder entries start checked, so the count already
                    // includes them. For example, two unreadable apks give "(2)" right after the
                    // scan. The app tab keeps its own label.
                    if (tabMode == 2)
                        clearButton.setText(new StringBuilder()
                                .append(getString(R.string.uninstall)).append(" (")
                                .append(apkAdapter.getSelectedItems().size())
                                .append(")").toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Walks a tree without any exclusions. A visible .apk file is parsed, or turned into a
     * placeholder, and posted as message 21. A hidden file goes to the directory branch, where
     * listFiles returns null, so it is skipped, while hidden directories are still walked.
     */
    public final void scanApkFiles(File root) {
        if (root.isFile() && !root.isHidden()) {
            String fileName = root.getName();
            if (fileName == null || fileName.length() == 0)
                return;
            if (fileName.endsWith(".apk")) {
                AppInfo info = new AppInfo();
                String name = root.getName();
                info.setName(name);
                // A first sort letter is taken from the file name; a parsed apk replaces it with
                // one taken from its label.
                String key = PinyinConverter.toPinyin(name).substring(
                        0, 1).toUpperCase();
                if (key.matches("[A-Z]")) {
                    info.setSortLetter(key.toUpperCase());
                } else if (key.matches("[0-9]")) {
                    info.setSortLetter(key);
                } else {
                    info.setSortLetter("#");
                }
                info.setLastModified(root.lastModified());
                // The absolute path is the key that message 21 uses to drop duplicates.
                info.setPath(root.getAbsolutePath());
                // A parsed apk gets its details from the package, and its sort letter from its
                // label. Otherwise a placeholder entry is built with a fixed name, version "0", the
                // file size and the default icon, and it starts checked.
                if (ApkInfoUtils.parseApkInfo(this, info)) {
                    info.setSortLetter(sortLetter(info.getName()));
                    if (!apkPathCollection) {
                        collectApkDir(info.getPath());
                    }
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 21;
                    handler.sendMessage(msg);
                } else {
                    // Unreadable apk: shown with a placeholder name and the default icon
                    info.setInstalled(false);
                    // Placeholder entries are marked not installed, so they land in the second
                    // group.
                    info.setVersionText(getString(R.string.app_version_name, "0"));
                    name = getString(R.string.apk_not_full);
                    info.setName(name);
                    key = PinyinConverter.toPinyin(name)
                            .substring(0, 1).toUpperCase();
                    if (key.matches("[A-Z]")) {
                        info.setSortLetter(key.toUpperCase());
                    } else if (key.matches("[0-9]")) {
                        info.setSortLetter(key);
                    } else {
                        info.setSortLetter("#");
                    }
                    info.setSize(root.length());
                    info.setChecked(true);
                    info.setIcon(getResources().getDrawable(
                            android.R.drawable.sym_def_app_icon));
                    if (!apkPathCollection) {
                        collectApkDir(info.getPath());
                    }
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 21;
                    handler.sendMessage(msg);
                }
            }
        } else {
            // listFiles returns null for an unreadable directory and for a hidden file, and both
            // end the walk here.
            File[] files = root.listFiles();
            if (files == null || files.length == 0)
                return;
            for (File file : files) {
                scanApkFiles(file);
            }
        }
    }

    /**
     * Handles files in the same way as scanApkFiles but hands subdirectories to
     * scanApkFilesFiltered, so excluded and download directories are skipped below the starting
     * directory. Its placeholder branch does not record the directory in apkDirs.
     */
    public final void scanApkFilesAlt(File root) {
        if (root.isFile() && !root.isHidden()) {
            String fileName = root.getName();
            if (fileName == null || fileName.length() == 0)
                return;
            if (fileName.endsWith(".apk")) {
                AppInfo info = new AppInfo();
                String name = root.getName();
                info.setName(name);

                String key = PinyinConverter.toPinyin(name).substring(
                        0, 1).toUpperCase();
                if (key.matches("[A-Z]")) {
                    info.setSortLetter(key.toUpperCase());
                } else if (key.matches("[0-9]")) {
                    info.setSortLetter(key);
                } else {
                    info.setSortLetter("#");
                }

                info.setLastModified(root.lastModified());
                info.setPath(root.getAbsolutePath());
                if (ApkInfoUtils.parseApkInfo(this, info)) {
                    info.setSortLetter(sortLetter(info.getName()));
                    if (!apkPathCollection) {
                        collectApkDir(info.getPath());
                    }
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 21;
                    handler.sendMessage(msg);
                } else {
                    // Unreadable apk: a placeholder that starts checked and is marked not
                    // installed.
                    info.setInstalled(false);
                    info.setVersionText(getString(R.string.app_version_name, "0"));
                    info.setName(getString(R.string.apk_not_full));
                    key = PinyinConverter.toPinyin(
                            getString(R.string.apk_not_full)).substring(0, 1).toUpperCase();
                    if (key.matches("[A-Z]")) {
                        info.setSortLetter(key.toUpperCase());
                    } else if (key.matches("[0-9]")) {
                        info.setSortLetter(key);
                    } else {
                        info.setSortLetter("#");
                    }
                    info.setSize(root.length());
                    info.setChecked(true);
                    info.setIcon(getResources().getDrawable(
                            android.R.drawable.sym_def_app_icon));
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 21;
                    handler.sendMessage(msg);
                }
            }
        } else {
            File[] files = root.listFiles();
            if (files == null || files.length == 0)
                return;
            for (File file : files) {
                scanApkFilesFiltered(file);
            }
        }
    }

    /**
     * The same file handling as the other walks, but a directory is skipped when it matches an
     * excluded directory or a download directory, which the first walk scans on its own.
     */
    public final void scanApkFilesFiltered(File root) {
        if (root.isFile() && !root.isHidden()) {
            String fileName = root.getName();
            if (fileName == null || fileName.length() == 0)
                return;
            if (fileName.endsWith(".apk")) {
                AppInfo info = new AppInfo();
                String name = root.getName();
                info.setName(name);

                String key = PinyinConverter.toPinyin(name).substring(
                        0, 1).toUpperCase();
                if (key.matches("[A-Z]")) {
                    info.setSortLetter(key.toUpperCase());
                } else if (key.matches("[0-9]")) {
                    info.setSortLetter(key);
                } else {
                    info.setSortLetter("#");
                }

                info.setLastModified(root.lastModified());
                info.setPath(root.getAbsolutePath());
                if (ApkInfoUtils.parseApkInfo(this, info)) {
                    info.setSortLetter(sortLetter(info.getName()));
                    if (!apkPathCollection) {
                        collectApkDir(info.getPath());
                    }
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 21;
                    handler.sendMessage(msg);
                } else {
                    info.setInstalled(false);
                    info.setVersionText(getString(R.string.app_version_name, "0"));
                    info.setName(getString(R.string.apk_not_full));
                    key = PinyinConverter.toPinyin(
                            getString(R.string.apk_not_full)).substring(0, 1).toUpperCase();
                    if (key.matches("[A-Z]")) {
                        info.setSortLetter(key.toUpperCase());
                    } else if (key.matches("[0-9]")) {
                        info.setSortLetter(key);
                    } else {
                        info.setSortLetter("#");
                    }
                    info.setSize(root.length());
                    info.setChecked(true);
                    info.setIcon(getResources().getDrawable(
                            android.R.drawable.sym_def_app_icon));
                    if (!apkPathCollection) {
                        collectApkDir(info.getPath());
                    }
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 21;
                    handler.sendMessage(msg);
                }
            }
        } else {
            // A directory is compared with each entry after being joined to "/", so an entry has
            // to carry that trailing slash in order to match.
            for (String excludedDir : scanExcludeDirs) {
                if (excludedDir.equals(PathJoiner
                        .join(root.getAbsolutePath(), "/"))) {
                    LogHelper.log("debug",
                            PathJoiner.join("exceptDir :",
                                    root.getAbsolutePath()));
                    return;
                }
            }
            // These directories are scanned separately
            for (String excludedDir : ApkInfoUtils.downloadDirs) {
                if (excludedDir.equals(PathJoiner
                        .join(root.getAbsolutePath(), "/"))) {
                    LogHelper.log("debug",
                            PathJoiner.join("filterDir :",
                                    root.getAbsolutePath()));
                    return;
                }
            }
            File[] files = root.listFiles();
            if (files == null || files.length == 0)
                return;
            for (File file : files) {
                scanApkFilesFiltered(file);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Apk deletion confirmed. Each selected file is deleted and removed from the adapter
            // and from both backing lists. A success toast is shown once per file.
            case 70:
                if (resultCode == RESULT_OK) {
                    for (final AppInfo info : (ArrayList<AppInfo>) selectedItems) {
                        FileHelper.deleteRecursively(info.getPath());
                        apkAdapter.removeItem(info);
                        installedApks.remove(info);
                        uninstalledApks.remove(info);

                        showDeleteSucceeded();
                    }
                }
                break;

            // Root uninstall confirmed. A worker thread uninstalls each app silently, posting 71
            // on success or 73 on failure, and ends with 72.
            case 69:
                if (resultCode == RESULT_OK) {
                    // The worker walks its own copy, so it uninstalls the selection as it was
                    // when the confirmation returned while message 71 removes from selectedItems.
                    final ArrayList list = selectedItems == null ? null : new ArrayList(selectedItems);
                    if (list != null && list.size() > 0) {
                        progressDialog = new IosProgressDialog(activity);
                        progressDialog.show();
                        new Thread(new Runnable() {
                            public void run() {
                                for (int i = 0; i < list.size(); i++) {
                                    final AppInfo info = (AppInfo) list.get(i);

                                    if (RootUtils.uninstallSilently(info)) {
                                        Message deleteMsg = new Message();
                                        deleteMsg.what = 71;
                                        deleteMsg.obj = info;
                                        handler.sendMessage(deleteMsg);
                                    } else {
                                        Message deleteMsg = new Message();
                                        deleteMsg.what = 73;
                                        deleteMsg.obj = info;
                                        handler.sendMessage(deleteMsg);
                                    }
                                }

                                Message deleteMsg = new Message();
                                deleteMsg.what = 72;
                                // This message is sent last and delayed by 200 ms, so it is
                                // handled after every 71 and 73 of the batch.
                                handler.sendMessageDelayed(deleteMsg, 200);
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    /**
     * Keeps the radio buttons in step with swipes and slides the tab indicator as the pages move.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        public void onPageSelected(int position)
        {
            // Checking a button runs the radio group listener, which sets tabMode and the controls
            // for that page.
            if (position == 0)
                appTabButton.setChecked(true);
            else if (position == 1)
                apkTabButton.setChecked(true);
        }

        public void onPageScrollStateChanged(int state)
        {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // The offset is the pager position times the indicator width. For example, position 0
            // with an offset of 0.5 and a 540 px width gives 270, and scrolling the parent to -270
            // moves the indicator 270 px to the right.
            int scrollX = (int) ((position + positionOffset) * shadowText.getWidth());
            ((View) shadowText.getParent()).scrollTo(-scrollX, shadowText.getScrollY());
        }
    }

    /**
     * Serves the two fixed page views from pageViews. Each view is its own page key, so
     * isViewFromObject compares identities.
     */
    private final class PagePagerAdapter extends PagerAdapter
    {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the same view object that instantiateItem added for this position.
            container.removeView((View) pageViews.get(position));
        }

        @Override
        public int getCount()
        {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view is added to the pager and returned as the page's key object.
            container.addView((View) pageViews.get(position));

            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
}
