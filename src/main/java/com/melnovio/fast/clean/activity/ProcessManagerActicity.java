/*
 * Scans the running app processes on a background thread, lists each installed app that is not on
 * the keep list, then stops the checked ones and shows an animated result page with the memory
 * freed and a random tool suggestion. The scan thread sends each AppInfo to scanResultHandler,
 * which sorts it into processList, the list the adapter displays. The end-of-scan message is
 * passed on to scanProgressHandler, which starts the slide animations. The end of
 * slideOutLeftAnimation relabels the clear button and, for an auto-clean launch, starts
 * ProcessKillThread at once. That thread posts per-row progress and a final message, which updates
 * the adapter, saves the clean records and chains two more messages for the icon animation.
 * totalProcessMemory is shared between the scan thread, the kill thread and the UI callbacks, and
 * each path that removes a row subtracts that row's size from it.
 */
package com.melnovio.fast.clean.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.acb.vcb.pro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melnovio.fast.clean.adapter.ProcessManagerAdapter;
import com.melnovio.fast.clean.custom.CustomListView;
import com.melnovio.fast.clean.custom.RadarRotateSurfaceView;
import com.melnovio.fast.clean.custom.UninstallDialog;
import com.melnovio.fast.clean.listener.ProcessSelectListener;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.CleanRecordUtils;
import com.melnovio.fast.clean.util.RootUtils;
import com.melnovio.fast.clean.util.MemoryUtils;
import com.melnovio.fast.clean.util.PackageUtils;
import com.melnovio.fast.clean.util.MemoryComparator;
import com.melnovio.fast.clean.util.SizeFormatter;
import com.melnovio.fast.clean.util.StorageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own click listener for the clear button, the OK buttons, the keep-list
 * banner and the recommendation card, and its own item-click listener for the process list.
 */
public class ProcessManagerActicity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout totalProcessLayout;
    RelativeLayout processSearchingLayout;
    private LinearLayout listPage;
    ImageView leftTopPoint;
    ImageView bottomPoint;
    ImageView rightPoint;
    RadarRotateSurfaceView radarView;
    private Animation slideOutLeftAnimation;
    private Animation slideOutRightAnimation;
    private Animation slideInScaleAnimation;
    /**
     * Share of total memory freed by the last bulk clean, as a whole percent truncated by integer
     * division; set in the kill handler's finishing message.
     */
    private int increasedPercent;
    /**
     * Percent of memory in use when the scan started, computed in onCreate; the kill handler
     * subtracts increasedPercent from it to get the stored current_memo value.
     */
    private int usedMemoryPercent;
    /**
     * Index from 0 to 3 chosen by showRandomRecommendation; onClick reads the same value to choose
     * which activity the recommendation card opens, so both switches must keep the same order.
     */
    private int recommendIndex;
    private TextView recommendTitle;
    private TextView recommendDescribe;
    private ImageView recommendIcon;
    private LinearLayout recommendPage;
    /**
     * Set when the user opens an app's details page from the item dialog; onResume checks whether
     * that package still runs and clears the field only once the package is gone and its row is
     * removed.
     */
    private AppInfo forceStoppingApp;
    /**
     * Set just before the uninstall request; the next onResume removes the row if the package is
     * no longer installed and clears the field in either case.
     */
    private AppInfo uninstallingApp;
    /**
     * Value of the "auto_clean" intent extra, 0 when absent; 1 hides the clear button and starts
     * the kill thread right after the scan animations end, with no tap needed.
     */
    int autoClean;
    private LinearLayout clearButtonLayout;
    LinearLayout nextView;
    TextView autoClearedOkButton;
    private RelativeLayout autoResultPage;
    private LinearLayout autoResultTitle;
    private TextView autoResultTitleText;
    CallbackManager callbackManager;
    private Animation circleAnimation;
    private Animation secondCircleAnimation;
    private Animation iconToSmallAnimation;
    private Animation iconToBigAnimation;
    Animation circleAlphaAnimation;
    private Animation buttonAlphaAnimation;
    private ImageView bigCircleGray;
    private ImageView smallCircle;
    ImageView bigCircleWhite;
    private ImageView clearedRocket;
    private ImageView clearedRight;
    private ImageButton facebookShareButton;
    private FrameLayout moreToolsAd;
    private RelativeLayout autoResultLayout;
    ShareDialog shareDialog;
    /**
     * Backing list handed to the adapter in onCreate, so rows added here show up after
     * notifyDataSetChanged; it is only touched on the UI thread through scanResultHandler.
     */
    ArrayList processList;
    ArrayList cachedList;
    Context context;
    private CustomListView processListView;
    ProcessManagerAdapter adapter;
    TextView clearText;
    TextView clearResultText;
    private TextView currentPercentText;
    private TextView currentText;
    private TextView processCountText;
    private TextView memorySizeText;
    private TextView memorySizeText2;
    /**
     * Polled by both scan loops; set by the stop-scan tap or by onDestroy, and the scan still
     * sends its end message when it breaks early.
     */
    boolean stopScan;
    Button clearButton;
    private Button clearedOkButton;
    RelativeLayout progressLayout;
    private RelativeLayout clearedPage;
    LinearLayout clearHeaderLayout;
    private LinearLayout detailLayout;
    LinearLayout totalProcessNumLayout;
    /**
     * Running sum of the listed rows' memory sizes. The scan thread adds to it before posting each
     * row, the kill thread subtracts each checked row, and every dialog or onResume removal
     * subtracts the removed row, so it tracks what the list still holds.
     */
    long totalProcessMemory = 0;
    private String memoText = "0";
    /**
     * Created with no looper argument while the activity is being built, so it runs on the main
     * thread; what 1 carries one scanned AppInfo, and what 2 marks the end of the scan.
     */
    Handler scanResultHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Rows are added, sorted and counted here rather than on the scan thread, because the
            // adapter and its views may only change on the UI thread.
            switch (message.what) {
                case 1:
                    AppInfo appInfo = (AppInfo) message.obj;
                    if (appInfo != null) {
                        ProcessManagerActicity.this.processList.add(appInfo);
                        // Re-sorts the whole list on every arrival, so the adapter order stays by
                        // MemoryComparator while rows stream in.
                        Collections.sort(ProcessManagerActicity.this.processList, new MemoryComparator());
                        ProcessManagerActicity.addDetailItem(ProcessManagerActicity.this, appInfo);
                        ProcessManagerActicity.this.adapter.notifyDataSetChanged();
                        ProcessManagerActicity.this.updateProcessSummary();
                    }
                    break;
                case 2:
                    // An empty result hides the list instead of showing an empty view; the
                    // end-of-scan animation is started in either case.
                    if (ProcessManagerActicity.this.processList.size() == 0) {
                        ProcessManagerActicity.this.processListView.setVisibility(View.INVISIBLE);
                    } else {
                        ProcessManagerActicity.this.processListView.setVisibility(View.VISIBLE);
                    }
                    // Passes the end of the scan on as progress message 2, which swaps the radar
                    // view for the totals and starts the slide animations.
                    ProcessManagerActicity.this.scanProgressHandler.sendEmptyMessage(2);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message 1 arrives once per scanned process and only shows the scanning label; message 2 runs
     * the transition that ends in the slideOutLeftAnimation listener set up in onCreate.
     */
    Handler scanProgressHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    ProcessManagerActicity.this.clearText.setText(R.string.clear_process_scanning);
                    ProcessManagerActicity.this.clearText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The radar is hidden before the layouts slide, so only the totals layout is
                    // visible as it scales in.
                    ProcessManagerActicity.this.radarView.setVisibility(View.INVISIBLE);
                    ProcessManagerActicity.this.totalProcessLayout.setVisibility(View.VISIBLE);
                    if (ProcessManagerActicity.this.slideOutLeftAnimation != null
                            && ProcessManagerActicity.this.slideOutRightAnimation != null
                            && ProcessManagerActicity.this.slideInScaleAnimation != null) {
                        // fillAfter keeps each view at its end state once its animation finishes,
                        // so the searching and count layouts stay out of view until the listener
                        // sets them to GONE.
                        ProcessManagerActicity.this.slideOutLeftAnimation.setFillAfter(true);
                        ProcessManagerActicity.this.slideOutRightAnimation.setFillAfter(true);
                        ProcessManagerActicity.this.slideInScaleAnimation.setFillAfter(true);
                        // All three start together; only slideOutLeftAnimation has a listener, so
                        // its end is the single point where the list page takes over.
                        ProcessManagerActicity.this.totalProcessLayout.startAnimation(ProcessManagerActicity.this.slideInScaleAnimation);
                        ProcessManagerActicity.this.processSearchingLayout.startAnimation(ProcessManagerActicity.this.slideOutLeftAnimation);
                        ProcessManagerActicity.this.totalProcessNumLayout.startAnimation(ProcessManagerActicity.this.slideOutRightAnimation);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean cleaned = false;
    private boolean scanFinished = false;
    ArrayList tempList = null;
    private int mode = 1;

    /**
     * Called when the slide-out ends, so the radar and the three blinking points, whose alpha
     * animations repeat forever, stop once the search layout is gone.
     */
    static void stopSearchAnimations(ProcessManagerActicity activity) {
        activity.radarView.clearAnimation();
        activity.leftTopPoint.clearAnimation();
        activity.bottomPoint.clearAnimation();
        activity.rightPoint.clearAnimation();
    }

    /**
     * Sets the recommendation card from string and drawable resources; the storage case builds its
     * own text, so it sets the views directly instead.
     */
    private void setTipView(int titleRes, int describeRes, int iconRes) {
        this.recommendTitle.setText(titleRes);
        this.recommendDescribe.setText(describeRes);
        this.recommendIcon.setBackgroundResource(iconRes);
    }

    // Shows the latest scanned process in the detail list, keeping at most five rows
    static void addDetailItem(ProcessManagerActicity activity, AppInfo appInfo) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity.context).inflate(R.layout.item_detail_msg, null);
        TextView nameText = (TextView) linearLayout.findViewById(R.id.tv_item_name);
        TextView sizeText = (TextView) linearLayout.findViewById(R.id.tv_item_size);
        nameText.setText(appInfo.getAppName());
        sizeText.setText(SizeFormatter.formatSizeWithDecimal(appInfo.getMemorySize()));
        // Drops the oldest row before adding a new one, so the list never grows past five. With
        // five rows present, index 0 is removed, leaving four, and the add brings it back to five.
        if (activity.detailLayout.getChildCount() >= 5) {
            activity.detailLayout.removeViewsInLayout(0, 1);
        }
        activity.detailLayout.addView(linearLayout);
    }

    /**
     * Built anew for each row, so rows removed in quick succession do not share one animation
     * instance; the kill handler starts it on each row it walks.
     */
    static AnimationSet createRemoveAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(300L);
        animationSet.addAnimation(alphaAnimation);
        // Moves the row by its own width to the left and its own height upward while the alpha
        // part fades it to half opacity over 300 ms; the move takes 350 ms.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(350L);
        animationSet.addAnimation(translateAnimation);
        // Holds the row faded and shifted after the animation until message 2 removes the rows
        // from the adapter and the list is redrawn.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    static void markCleaned(ProcessManagerActicity activity) {
        activity.cleaned = true;
    }

    /**
     * nextInt(4) gives 0 to 3, so every case in the switch can be picked and the default case is
     * never reached.
     */
    static void showRandomRecommendation(ProcessManagerActicity activity) {
        activity.recommendIndex = new Random().nextInt(4);
        switch (activity.recommendIndex) {
            case 0:
                activity.setTipView(R.string.daily_clear_title, R.string.daily_clear_describe, R.drawable.daily_clear_icon);
                break;
            case 1:
                activity.setTipView(R.string.system_detail_title, R.string.system_detail_describe, R.drawable.system_detail_icon);
                break;
            case 2:
                Object[] args = new Object[1];
                long availableSize = StorageInfo.getInternalAvailableSize();
                long externalSize = StorageInfo.getExternalAvailableSize();
                // External space is added only when it formats differently from internal space;
                // equal formatted sizes are taken as the same storage and counted once. Internal
                // 12.5 GB and external 12.5 GB shows 12.5 GB, not 25 GB.
                if (!SizeFormatter.isSameFormattedSize(externalSize, availableSize)) {
                    availableSize += externalSize;
                }
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String secondaryPath = StorageInfo.getSecondaryStoragePath();
                // A secondary storage path counts only when it is non-empty, differs from the
                // primary external path and reports a total size above zero, so a path that is not
                // mounted adds nothing.
                if (!TextUtils.isEmpty(secondaryPath) && !absolutePath.equals(secondaryPath)) {
                    long totalSize = StorageInfo.getTotalSize(secondaryPath);
                    long secondaryAvailable = StorageInfo.getAvailableSize(secondaryPath);
                    if (totalSize > 0L) {
                        availableSize += secondaryAvailable;
                    }
                }
                args[0] = SizeFormatter.formatSizeWithDecimal(availableSize);
                String describe = activity.getString(R.string.storage_space_describe, args);
                activity.recommendTitle.setText(R.string.storage_space_title);
                activity.recommendDescribe.setText(describe);
                activity.recommendIcon.setBackgroundResource(R.drawable.storage_space_icon);
                break;
            case 3:
                activity.setTipView(R.string.app_manage_title, R.string.app_manage_describe, R.drawable.app_manage_icon);
                break;
            default:
                break;
        }
    }

    /**
     * The button's clickable flag also means that no bulk clean is running: onClick clears it
     * before starting ProcessKillThread, and the kill handler sets it again in message 2.
     */
    public final boolean isClearButtonEnabled() {
        return this.clearButton.isClickable();
    }

    /**
     * Shows the share dialog only when the SDK reports it can show link content; otherwise the tap
     * does nothing.
     */
    public final void shareToFacebook() {
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(new ShareLinkContent.Builder()
                    .setContentTitle(getResources().getString(R.string.facebook_share_title))
                    .setContentDescription(getResources().getString(R.string.facebook_share_description))
                    .setContentUrl(Uri.parse(getResources().getString(R.string.facebook_share_url)))
                    .build());
            }
        } catch (FacebookException e) {
            // Any FacebookException from building or showing the dialog ends in this toast, and
            // nothing is rethrown.
            Toast.makeText(getApplication(), "Facebook app is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The count comes from the adapter, not processList, and both memory labels show the same
     * totalProcessMemory value; call it after any change to either.
     */
    protected final void updateProcessSummary() {
        this.processCountText.setText("" + this.adapter.getCount());
        this.memorySizeText.setText(SizeFormatter.formatSizeWithDecimal(this.totalProcessMemory));
        this.memorySizeText2.setText(SizeFormatter.formatSizeWithDecimal(this.totalProcessMemory));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 64208 are passed to the share callback manager and
        // answered with a toast; every other result is left to the superclass.
        if (requestCode == 64208) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplication(), "Shared success!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), "Shared failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops every checked row in the list on its own thread. Progress and the final result go
     * through its handler, which is created on the thread that builds the thread object. onClick
     * and the slide-out listener both build it on the UI thread, so the handler runs there.
     */
    @SuppressLint("NewApi")
    final class ProcessKillThread extends Thread {
        /**
         * Sum of the memory sizes of the checked rows stopped in this run; the result text, the
         * percent and both clean records are based on it.
         */
        private long cleanedSize;
        /**
         * Comma-separated package names, filled only when root access is reported; message 2
         * passes the whole string to PackageUtils.forceStopPackages in a single call.
         */
        private String killedPackages = "";
        /**
         * Message 1 animates one row and counts down, message 2 finishes the clean, and messages 3
         * and 4 run the rocket-to-check icon swap, 750 ms and then a further 350 ms later.
         */
        Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        ProcessManagerActicity.this.progressLayout.setVisibility(View.VISIBLE);
                        // The index is the snapshot position the worker has reached, sent for
                        // every row whether checked or not.
                        int i = message.getData().getInt("index");
                        ProcessManagerActicity.this.clearText.setText(ProcessManagerActicity.this.getString(R.string.clear_process_stoping));
                        ProcessManagerActicity.this.clearText.setVisibility(View.VISIBLE);
                        ProcessManagerActicity.this.clearResultText.setVisibility(View.GONE);
                        // getChildAt counts only the rows currently laid out, so an index past the
                        // visible rows returns null and that row gets no animation.
                        View childAt = ProcessManagerActicity.this.processListView.getChildAt(i);
                        if (childAt != null) {
                            childAt.startAnimation(ProcessManagerActicity.createRemoveAnimation());
                        }
                        // Shows how many rows remain after this one. With 8 rows and index 3 the
                        // label reads 5, so unchecked rows are counted down as well.
                        ProcessManagerActicity.this.processCountText.setText("" + (ProcessManagerActicity.this.adapter.getCount() - i));
                        ProcessManagerActicity.this.memorySizeText.setText(SizeFormatter.formatSizeWithDecimal(ProcessManagerActicity.this.totalProcessMemory));
                        ProcessManagerActicity.this.memorySizeText2.setText(SizeFormatter.formatSizeWithDecimal(ProcessManagerActicity.this.totalProcessMemory));
                        break;
                    case 2:
                        // The walked rows leave the adapter here, on the UI thread, with a notify.
                        ProcessManagerActicity.this.adapter.getItems().removeAll(ProcessKillThread.this.items);
                        ProcessManagerActicity.this.adapter.notifyDataSetChanged();
                        if (!TextUtils.isEmpty(ProcessKillThread.this.killedPackages)) {
                            // The root force-stop runs on a separate thread so a slow command does
                            // not block the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    PackageUtils.forceStopPackages(ProcessManagerActicity.this.context, ProcessKillThread.this.killedPackages);
                                }
                            }).start();
                        }
                        // Re-enables the clear button, which onClick disabled before starting this
                        // thread.
                        ProcessManagerActicity.this.clearButton.setClickable(true);
                        ProcessManagerActicity.this.progressLayout.setVisibility(View.GONE);
                        ProcessManagerActicity.this.clearText.setVisibility(View.GONE);
                        ProcessManagerActicity.this.clearResultText.setVisibility(View.VISIBLE);
                        ProcessManagerActicity.this.clearResultText.setBackgroundResource(R.color.ram_listhead_color);
                        ProcessManagerActicity.this.clearResultText.setText(ProcessManagerActicity.this.getString(R.string.apk_clear_end_tips,
                                SizeFormatter.formatSizeWithDecimal(ProcessKillThread.this.cleanedSize)));
                        ProcessManagerActicity.this.listPage.setVisibility(View.GONE);
                        ProcessManagerActicity.this.autoResultPage.setVisibility(View.VISIBLE);
                        ProcessManagerActicity.this.bigCircleGray.startAnimation(ProcessManagerActicity.this.circleAnimation);
                        ProcessManagerActicity.this.smallCircle.startAnimation(ProcessManagerActicity.this.circleAnimation);
                        // Starts the icon sequence: message 3 shrinks the rocket after 750 ms, and
                        // message 4 then swaps in the check icon.
                        ProcessKillThread.this.handler.sendEmptyMessageDelayed(3, 750L);
                        ProcessManagerActicity.markCleaned(ProcessManagerActicity.this);
                        ProcessManagerActicity.showRandomRecommendation(ProcessManagerActicity.this);
                        TextView sizeText = (TextView) ProcessManagerActicity.this.findViewById(R.id.clear_auto_momery_size_textview);
                        TextView percentText = (TextView) ProcessManagerActicity.this.findViewById(R.id.tv_auto_increased_percent);
                        String formattedSize = SizeFormatter.formatSizeWithDecimal(ProcessKillThread.this.cleanedSize);
                        sizeText.setText(formattedSize.substring(0, formattedSize.length()));
                        // Both values are divided by 1024 before the percent is taken. For
                        // example, 209,715,200 freed and 4,294,967,296 total become 204,800 and
                        // 4,194,304, so 20,480,000 / 4,194,304 truncates to 4, shown as "4%".
                        long totalMemoryKb = MemoryUtils.getTotalMemory() / 1024L;
                        long cleanedKb = ProcessKillThread.this.cleanedSize / 1024;
                        ProcessManagerActicity.this.increasedPercent = (int) (cleanedKb * 100 / totalMemoryKb);
                        percentText.setText(String.valueOf(ProcessManagerActicity.this.increasedPercent) + "%");
                        CleanRecordUtils.setLastCleanedMemory(ProcessManagerActicity.this.context, ProcessKillThread.this.cleanedSize);
                        CleanRecordUtils.addTotalCleanedMemory(ProcessManagerActicity.this.context, ProcessKillThread.this.cleanedSize);
                        // Estimated usage after the clean, for example 65 − 4 = 61, saved with
                        // commit so the write is finished before the broadcast and the timestamp
                        // that follow.
                        int currentMemo = ProcessManagerActicity.this.usedMemoryPercent - ProcessManagerActicity.this.increasedPercent;
                        ProcessManagerActicity.this.context.getSharedPreferences("cleantime", Context.MODE_PRIVATE).edit().putInt("current_memo", currentMemo).commit();
                        // Broadcasts the "memory_down" action after the new usage value is saved,
                        // then records the clean time under "clean_time".
                        ProcessManagerActicity.this.context.sendBroadcast(new Intent().setAction("memory_down"));
                        ProcessManagerActicity.this.context.getSharedPreferences("cleantime", Context.MODE_PRIVATE).edit().putLong("clean_time", System.currentTimeMillis()).commit();
                        ProcessManagerActicity.this.updateProcessSummary();
                        break;
                    case 3:
                        ProcessManagerActicity.this.clearedRocket.startAnimation(ProcessManagerActicity.this.iconToSmallAnimation);
                        ProcessKillThread.this.handler.sendEmptyMessageDelayed(4, 350L);
                        break;
                    case 4:
                        // Cancels the shrink animation before hiding the rocket, so the check icon
                        // grows in its place with no overlap.
                        ProcessManagerActicity.this.iconToSmallAnimation.cancel();
                        ProcessManagerActicity.this.clearedRocket.setVisibility(View.GONE);
                        ProcessManagerActicity.this.clearedRight.setVisibility(View.VISIBLE);
                        ProcessManagerActicity.this.clearedRight.startAnimation(ProcessManagerActicity.this.iconToBigAnimation);
                        break;
                    default:
                        break;
                }
            }
        };
        /**
         * Copies the adapter's items when the thread object is built, so the indexes sent to the
         * handler stay stable while the adapter's own list changes later.
         */
        private ArrayList items = new ArrayList(ProcessManagerActicity.this.adapter.getItems());

        @Override
        public final void run() {
            super.run();
            // With an empty snapshot no message is posted at all, so the finishing step and the
            // result page do not run.
            if (this.items.size() > 0) {
                ActivityManager activityManager = (ActivityManager) ProcessManagerActicity.this.getSystemService(Context.ACTIVITY_SERVICE);
                for (int i = 0; i < this.items.size(); i++) {
                    AppInfo appInfo = (AppInfo) this.items.get(i);
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    message.setData(bundle);
                    // Progress is posted before the checked test, so the countdown and row
                    // animation cover every row.
                    this.handler.sendMessage(message);
                    if (appInfo.isChecked()) {
                        // Root access only decides whether the package joins the later force-stop
                        // list; the calls below run for every checked row either way.
                        if (RootUtils.hasRootAccess(ProcessManagerActicity.this.context)) {
                            if (this.killedPackages.length() == 0) {
                                this.killedPackages = this.killedPackages + appInfo.getPackageName();
                            } else {
                                this.killedPackages = this.killedPackages + "," + appInfo.getPackageName();
                            }
                        }
                        // restartPackage, killBackgroundProcesses (on Froyo and later) and
                        // killProcess on the stored pid are each tried for the same row.
                        activityManager.restartPackage(appInfo.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            activityManager.killBackgroundProcesses(appInfo.getPackageName());
                        }
                        android.os.Process.killProcess(appInfo.getPid());
                        // Only checked rows add to cleanedSize and subtract from the shared total,
                        // which the progress messages then display.
                        this.cleanedSize = this.cleanedSize + appInfo.getMemorySize();
                        ProcessManagerActicity.this.totalProcessMemory = ProcessManagerActicity.this.totalProcessMemory - appInfo.getMemorySize();
                    }
                    try {
                        // The 50 ms pause paces the row animations. Ten rows take about 500 ms,
                        // plus the 100 ms delay before message 2.
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The delay lets the last row's progress message be handled before the final
                // removal and the result page.
                this.handler.sendEmptyMessageDelayed(2, 100L);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_process_manager);
        ActivityHelper.initTitleBar(this, R.string.ram);
        ActivityHelper.initStatusBar(this);
        // The activity itself is kept as the context for dialogs, inflating, preferences and the
        // worker threads.
        this.context = this;
        this.clearedRocket = (ImageView) findViewById(R.id.iv_cleared_rocket);
        this.clearedRight = (ImageView) findViewById(R.id.iv_cleared_right);
        this.smallCircle = (ImageView) findViewById(R.id.iv_small_circle);
        this.bigCircleWhite = (ImageView) findViewById(R.id.iv_big_circle_white);
        this.bigCircleGray = (ImageView) findViewById(R.id.iv_big_circle_gray);
        this.autoClearedOkButton = (TextView) findViewById(R.id.button_auto_cleared_ok);
        this.autoClearedOkButton.setOnClickListener(this);
        this.nextView = (LinearLayout) findViewById(R.id.ll_next_view);
        this.autoResultTitleText = (TextView) findViewById(R.id.auto_result_title_textview);
        this.autoResultTitleText.setText(getString(R.string.ram));
        this.autoResultTitle = (LinearLayout) findViewById(R.id.ll_auto_result_title);
        this.autoResultTitle.setOnClickListener(this);
        this.autoResultPage = (RelativeLayout) findViewById(R.id.auto_result_page);
        this.clearButtonLayout = (LinearLayout) findViewById(R.id.clear_button_layout);
        this.recommendPage = (LinearLayout) findViewById(R.id.ll_tuijian_page);
        this.recommendPage.setOnClickListener(this);
        this.recommendTitle = (TextView) findViewById(R.id.tv_tuijian_title);
        this.recommendDescribe = (TextView) findViewById(R.id.tv_tuijian_describe);
        this.recommendIcon = (ImageView) findViewById(R.id.iv_tuijian_icon);
        this.radarView = (RadarRotateSurfaceView) findViewById(R.id.iv_process_seaching);
        this.leftTopPoint = (ImageView) findViewById(R.id.iv_process_lefttop_point);
        this.bottomPoint = (ImageView) findViewById(R.id.iv_process_bottom_point);
        this.rightPoint = (ImageView) findViewById(R.id.iv_process_right_point);
        this.totalProcessLayout = (RelativeLayout) findViewById(R.id.rl_total_process_num);
        this.processSearchingLayout = (RelativeLayout) findViewById(R.id.rl_process_seaching);
        this.totalProcessNumLayout = (LinearLayout) findViewById(R.id.ll_total_process_num);
        this.slideOutLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        this.slideOutRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        this.slideInScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_scale);
        this.progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        this.clearedPage = (RelativeLayout) findViewById(R.id.cleared_page);
        this.processListView = (CustomListView) findViewById(R.id.process_manager_listview);
        this.processListView.setOnItemClickListener(this);
        this.clearText = (TextView) findViewById(R.id.clear_textview);
        this.clearResultText = (TextView) findViewById(R.id.clear_result_textview);
        this.currentPercentText = (TextView) findViewById(R.id.tv_current_percent);
        this.currentText = (TextView) findViewById(R.id.tv_current_text);
        this.processCountText = (TextView) findViewById(R.id.process_count);
        this.memorySizeText = (TextView) findViewById(R.id.memory_size);
        this.memorySizeText2 = (TextView) findViewById(R.id.memory_size2);
        this.clearedOkButton = (Button) findViewById(R.id.button_cleared_ok);
        this.clearedOkButton.setOnClickListener(this);
        this.clearButton = (Button) findViewById(R.id.clear_button);
        this.clearButton.setOnClickListener(this);
        this.clearHeaderLayout = (LinearLayout) findViewById(R.id.clear_header_layout);
        this.detailLayout = (LinearLayout) findViewById(R.id.ll_view_detail);
        ImageView keepListBanner = (ImageView) findViewById(R.id.banner_process_white_imageview);
        keepListBanner.setVisibility(View.VISIBLE);
        keepListBanner.setOnClickListener(this);
        // Doubles the header height once after its first layout, removing the listener first so it
        // runs only once; the slide-out listener later shrinks it back in steps.
        this.clearHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                ProcessManagerActicity.this.clearHeaderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((LinearLayout.LayoutParams) ProcessManagerActicity.this.clearHeaderLayout.getLayoutParams()).height *= 2;
            }
        });
        // The back arrow on the cleared page closes the screen with the same slide transition as
        // the other exits.
        findViewById(R.id.rl_ram_cleared_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProcessManagerActicity.this.finish();
                ProcessManagerActicity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        this.listPage = (LinearLayout) findViewById(R.id.list_page);
        // Runs once the search layout has slid out. It stops the search animations, shrinks the
        // header, starts the auto-clean if requested and switches the labels to the selection
        // count.
        this.slideOutLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                ProcessManagerActicity.stopSearchAnimations(ProcessManagerActicity.this);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ProcessManagerActicity.this.clearHeaderLayout.getLayoutParams();
                // Captures the doubled height once, so each step divides the same starting value
                // instead of compounding.
                final int height = layoutParams.height;
                // Shrinks the header back from its doubled height in 30 steps
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        for (int i = 1; i < 31; i++) {
                            final int step = i;
                            ProcessManagerActicity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // The height divided by 1 + step/30 shrinks toward half of the
                                    // captured height. With height 400, step 15 gives 266 and step
                                    // 30 gives 200, the height before doubling.
                                    layoutParams.height = (int) (height / (step / 30.0f * 1.0f + 1.0f));
                                    ProcessManagerActicity.this.clearHeaderLayout.setLayoutParams(layoutParams);
                                    ProcessManagerActicity.this.clearHeaderLayout.invalidate();
                                }
                            });
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                // An auto-clean launch starts the bulk clean here with the adapter's checked rows;
                // the scan marks every row checked by default.
                if (ProcessManagerActicity.this.autoClean == 1) {
                    new ProcessKillThread().start();
                }
                ProcessManagerActicity.this.processSearchingLayout.setVisibility(View.GONE);
                ProcessManagerActicity.this.totalProcessNumLayout.setVisibility(View.GONE);
                ProcessManagerActicity.this.progressLayout.setVisibility(View.GONE);
                // After the relabel the text no longer matches the stop-scan string, so the next
                // clear-button tap takes the clean path in onClick.
                ProcessManagerActicity.this.clearButton.setText(R.string.chortcut_name);
                ProcessManagerActicity.this.clearText.setVisibility(View.GONE);
                ProcessManagerActicity.this.clearResultText.setVisibility(View.VISIBLE);
                ProcessManagerActicity.this.clearResultText.setBackgroundResource(R.color.ram_listhead_color);
                // Shows how many rows are selected when the list appears; the adapter's selection
                // listener keeps this text current after that.
                ProcessManagerActicity.this.clearResultText.setText(ProcessManagerActicity.this.getString(R.string.clear_process_select_count,
                        Integer.valueOf(ProcessManagerActicity.this.adapter.getSelectedItems().size())));
            }

            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        // The three points blink from 0.1 to full alpha and repeat forever, each with its own
        // duration and start offset so they do not pulse together; stopSearchAnimations clears
        // them.
        AlphaAnimation leftTopPointAnimation = new AlphaAnimation(0.1f, 1.0f);
        leftTopPointAnimation.setDuration(500L);
        leftTopPointAnimation.setStartOffset(1500L);
        leftTopPointAnimation.setRepeatCount(Animation.INFINITE);
        leftTopPointAnimation.setRepeatMode(Animation.RESTART);
        this.leftTopPoint.setAnimation(leftTopPointAnimation);
        leftTopPointAnimation.start();
        AlphaAnimation bottomPointAnimation = new AlphaAnimation(0.1f, 1.0f);
        bottomPointAnimation.setDuration(600L);
        bottomPointAnimation.setStartOffset(1000L);
        bottomPointAnimation.setRepeatCount(Animation.INFINITE);
        bottomPointAnimation.setRepeatMode(Animation.RESTART);
        this.bottomPoint.setAnimation(bottomPointAnimation);
        bottomPointAnimation.start();
        AlphaAnimation rightPointAnimation = new AlphaAnimation(0.1f, 1.0f);
        rightPointAnimation.setDuration(500L);
        rightPointAnimation.setStartOffset(700L);
        rightPointAnimation.setRepeatCount(Animation.INFINITE);
        rightPointAnimation.setRepeatMode(Animation.RESTART);
        this.rightPoint.setAnimation(rightPointAnimation);
        rightPointAnimation.start();
        this.moreToolsAd = (FrameLayout) findViewById(R.id.more_tools_ad);
        this.autoResultLayout = (RelativeLayout) findViewById(R.id.auto_result_layout);
        LinearInterpolator interpolator = new LinearInterpolator();
        this.circleAnimation = AnimationUtils.loadAnimation(this, R.anim.cleaned_circle);
        this.circleAnimation.setInterpolator(interpolator);
        this.secondCircleAnimation = AnimationUtils.loadAnimation(this, R.anim.cleaned_circle);
        this.secondCircleAnimation.setInterpolator(interpolator);
        this.iconToSmallAnimation = AnimationUtils.loadAnimation(this, R.anim.cleaned_icon_tosmall);
        this.iconToBigAnimation = AnimationUtils.loadAnimation(this, R.anim.cleaned_icon_tobig);
        this.circleAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.cleaned_circle_alpha);
        this.buttonAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.cleaned_button_alpha);
        // The result page chains its animations: the circle spin ends, the white circle fades in,
        // and the end of that fade shows nextView.
        this.circleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                ProcessManagerActicity.this.bigCircleWhite.setVisibility(View.VISIBLE);
                ProcessManagerActicity.this.bigCircleWhite.startAnimation(ProcessManagerActicity.this.circleAlphaAnimation);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        this.circleAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                ProcessManagerActicity.this.nextView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        // Each end loads a fresh copy of the same animation with this same listener and sets it on
        // the auto-result OK button, so once started the fade repeats without end.
        this.buttonAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                Animation nextAnimation = AnimationUtils.loadAnimation(ProcessManagerActicity.this, R.anim.cleaned_button_alpha);
                nextAnimation.setAnimationListener(this);
                ProcessManagerActicity.this.autoClearedOkButton.setAnimation(nextAnimation);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        // The extra's default of 0 means a normal launch shows the clear button and waits for the
        // user to tap it.
        this.autoClean = getIntent().getIntExtra("auto_clean", 0);
        // An auto-clean launch returns result 102 to its caller on every exit.
        if (this.autoClean == 1) {
            setResult(102);
        }
        // A clean within the last 30 seconds skips the scan entirely and shows the cleared page;
        // the adapter and lists stay null on this path.
        if (System.currentTimeMillis() - AppSettings.getCleanTime(this.context, 0L) <= 30000L) {
            this.listPage.setVisibility(View.GONE);
            this.clearedPage.setVisibility(View.VISIBLE);
            int currentMemo = AppSettings.getCurrentMemo(this.context);
            this.currentPercentText.setText(String.valueOf(currentMemo) + "%");
            // Below 30 the text says "99%", from 30 to 69 it uses 125 minus the value (50 gives
            // "75%"), and at 70 or more the text is hidden.
            if (currentMemo < 30) {
                this.currentText.setText(getResources().getString(R.string.current_percent_num, "99%"));
            } else if (currentMemo >= 30 && currentMemo < 70) {
                this.currentText.setText(getResources().getString(R.string.current_percent_num, String.valueOf(125 - currentMemo) + "%"));
            } else if (currentMemo >= 70) {
                this.currentText.setVisibility(View.GONE);
            }
        } else {
            long totalMemory = MemoryUtils.getTotalMemory();
            // Integer arithmetic gives the percent in use. With total 4000 and 1000 available,
            // 3000 × 100 / 4000 = 75.
            this.usedMemoryPercent = (int) ((totalMemory - MemoryUtils.getAvailMemory(this.context)) * 100L / totalMemory);
            if (this.autoClean == 1) {
                // In auto mode the clear button is hidden, since the kill thread starts without
                // it.
                this.clearButtonLayout.setVisibility(View.GONE);
            }
            this.processList = new ArrayList<>();
            this.cachedList = new ArrayList<>();
            // The adapter is handed processList itself, so the rows that scanResultHandler adds
            // appear on the next notifyDataSetChanged.
            this.adapter = new ProcessManagerAdapter(this.context, this.processList);
            // All three callbacks only rewrite the selected-count text; none, all and part differ
            // only in the count shown.
            this.adapter.setSelectionListener(new ProcessSelectListener() {
                @Override
                public final void onNoneSelected() {
                    ProcessManagerActicity.this.clearResultText.setText(ProcessManagerActicity.this.getString(R.string.clear_process_select_count, Integer.valueOf(0)));
                }

                @Override
                public final void onAllSelected(int count) {
                    ProcessManagerActicity.this.clearResultText.setText(ProcessManagerActicity.this.getString(R.string.clear_process_select_count, Integer.valueOf(count)));
                }

                @Override
                public final void onPartSelected(int count) {
                    ProcessManagerActicity.this.clearResultText.setText(ProcessManagerActicity.this.getString(R.string.clear_process_select_count, Integer.valueOf(count)));
                }
            });
            this.processListView.setAdapter(this.adapter);
            AnimationSet animationSet = new AnimationSet(true);
            Animation rowFadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            rowFadeAnimation.setDuration(300L);
            animationSet.addAnimation(rowFadeAnimation);
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(300L);
            animationSet.addAnimation(translateAnimation);
            // The 0.5 delay factor starts each row's fade-and-slide half an animation length after
            // the one before it.
            this.processListView.setLayoutAnimation(new LayoutAnimationController(animationSet, 0.5f));
            // The label doubles as state: onClick compares the button text with this string to
            // tell a stop-scan tap from a clean tap.
            this.clearButton.setText(R.string.stop_scan_button);
            // Scans running processes on a background thread and reports each one to the UI
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // Installed applications and running processes are read once, before the loop;
                    // processes that start after this point are not seen.
                    ActivityManager activityManager = (ActivityManager) ProcessManagerActicity.this.getSystemService(Context.ACTIVITY_SERVICE);
                    PackageManager packageManager = ProcessManagerActicity.this.getPackageManager();
                    List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                    // Checking stopScan in the loop condition lets a stop tap or onDestroy end the
                    // scan between processes.
                    for (int i = 0; i < runningAppProcesses.size() && !ProcessManagerActicity.this.stopScan; i++) {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
                        Message progressMessage = new Message();
                        progressMessage.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("max", runningAppProcesses.size());
                        bundle.putInt("progress", i + 1);
                        progressMessage.setData(bundle);
                        ProcessManagerActicity.this.scanProgressHandler.sendMessage(progressMessage);
                        // Each process is keyed by the first package in its list; processes with a
                        // null or empty list are skipped.
                        if (runningAppProcessInfo.pkgList != null && runningAppProcessInfo.pkgList.length != 0) {
                            String packageName = runningAppProcessInfo.pkgList[0];
                            // This app's own process is left out, so the clean never stops itself.
                            if (!packageName.equals(ProcessManagerActicity.this.getPackageName())) {
                                for (ApplicationInfo applicationInfo : installedApplications) {
                                    if (ProcessManagerActicity.this.stopScan) {
                                        break;
                                    }
                                    // A row is made only for an installed app with a source path
                                    // that is not on the keep list, so apps added to the keep list
                                    // from the item dialog are skipped on later scans.
                                    if (applicationInfo.sourceDir != null && packageName.equals(applicationInfo.packageName)
                                            && !KeepListManager.isInKeepList(ProcessManagerActicity.this.context, packageName)) {
                                        AppInfo appInfo = new AppInfo();
                                        appInfo.setPackageName(packageName);
                                        appInfo.setAppName(applicationInfo.loadLabel(packageManager).toString());
                                        appInfo.setIcon(applicationInfo.loadIcon(packageManager));
                                        // The size from MemoryUtils.getProcessMemory is multiplied
                                        // by 1000 before storing; every later total, percent and
                                        // label uses this scaled value.
                                        appInfo.setMemorySize(MemoryUtils.getProcessMemory(activityManager, runningAppProcessInfo.pid) * 1000);
                                        appInfo.setPid(runningAppProcessInfo.pid);
                                        // Every scanned row starts checked, which is why an
                                        // auto-clean stops every listed row.
                                        appInfo.setChecked(true);
                                        // The total is raised on this worker thread before the
                                        // message is posted, so it already includes the row by the
                                        // time the handler shows the summary.
                                        ProcessManagerActicity.this.totalProcessMemory = ProcessManagerActicity.this.totalProcessMemory + appInfo.getMemorySize();
                                        Message resultMessage = new Message();
                                        resultMessage.obj = appInfo;
                                        resultMessage.what = 1;
                                        ProcessManagerActicity.this.scanResultHandler.sendMessage(resultMessage);
                                    }
                                }
                            }
                        }
                    }
                    // The end message is sent even after an early stop, so the list and the slide
                    // animations still appear.
                    ProcessManagerActicity.this.scanResultHandler.sendEmptyMessage(2);
                }
            }).start();
        }
        // The SDK is set up before the callback manager and share dialog are created, on both the
        // scan and the cleared-page paths.
        FacebookSdk.sdkInitialize(getApplicationContext());
        this.callbackManager = CallbackManager.Factory.create();
        this.shareDialog = new ShareDialog(this);
        this.facebookShareButton = (ImageButton) findViewById(R.id.fb_share_button);
        this.facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProcessManagerActicity.this.shareToFacebook();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag lets a scan still running on its thread end at its next loop check once
        // the activity is gone.
        this.stopScan = true;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                // During the scan the tap only stops it and relabels the button; no clean starts
                // until the next tap.
                if (this.clearButton.getText().equals(getString(R.string.stop_scan_button))) {
                    this.stopScan = true;
                    this.clearButton.setText(R.string.chortcut_name);
                    break;
                }
                // A non-clickable button means a clean is already running, so the tap is ignored.
                if (this.clearButton.isClickable()) {
                    // A zero total means nothing was listed or everything was already removed, so
                    // a toast replaces the clean.
                    if (this.totalProcessMemory > 0) {
                        if (this.adapter.getSelectedItems().size() == 0) {
                            Toast.makeText(this.context, R.string.clear_select_null, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        this.clearButton.setClickable(false);
                        new ProcessKillThread().start();
                        // The list is disabled so no item dialog can change the adapter while the
                        // kill thread walks its snapshot.
                        this.processListView.setEnabled(false);
                        break;
                    }
                    Toast.makeText(this.context, R.string.mobile_good_dont_kill, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_cleared_ok:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.banner_process_white_imageview:
                startActivity(new Intent(this.context, AppKeepActivity.class));
                break;
            case R.id.ll_auto_result_title:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.button_auto_cleared_ok:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // The activity is picked with the same recommendIndex that chose the card's text, so
            // the card opens the tool it names.
            case R.id.ll_tuijian_page:
                Intent intent = new Intent();
                switch (this.recommendIndex) {
                    case 0:
                        intent.setClass(this.context, DailyClearActivity.class);
                        break;
                    case 1:
                        intent.setClass(this.context, SystemDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(this.context, StorageSpaceActivity.class);
                        break;
                    case 3:
                        intent.setClass(this.context, AppManActivity.class);
                        break;
                    default:
                        break;
                }
                this.context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The running check is done on a new thread; the row is removed on the UI thread only when
        // the package is no longer found.
        if (this.forceStoppingApp != null) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    Context appContext = ProcessManagerActicity.this.context;
                    String packageName = ProcessManagerActicity.this.forceStoppingApp.getPackageName();
                    ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                    // Services are checked as well as processes, at most 100 of them, since a
                    // package may keep a service running with no process listed.
                    List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
                    boolean running = false;
                    if (runningAppProcesses != null) {
                        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                            // Processes are matched on the first package of their list, the same
                            // key the scan used to build the row.
                            if (processInfo.pkgList[0].equals(packageName)) {
                                running = true;
                                break;
                            }
                        }
                    }
                    if (!running && runningServices != null) {
                        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                            if (serviceInfo.service.getPackageName().equals(packageName)) {
                                running = true;
                                break;
                            }
                        }
                    }
                    // When the package still runs, forceStoppingApp stays set, so the check
                    // repeats on the next resume.
                    if (!running) {
                        ProcessManagerActicity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ProcessManagerActicity.this.adapter.removeItem(ProcessManagerActicity.this.forceStoppingApp);
                                ProcessManagerActicity.this.adapter.notifyDataSetChanged();
                                ProcessManagerActicity.this.totalProcessMemory = ProcessManagerActicity.this.totalProcessMemory - ProcessManagerActicity.this.forceStoppingApp.getMemorySize();
                                ProcessManagerActicity.this.updateProcessSummary();
                                ProcessManagerActicity.this.forceStoppingApp = null;
                            }
                        });
                    }
                }
            }).start();
        }
        // This check runs right on the UI thread; the row goes only if the package is gone, and
        // the field is cleared either way, so a cancelled uninstall is not checked again.
        if (this.uninstallingApp != null) {
            if (!PackageUtils.isAppInstalled(this.context, this.uninstallingApp.getPackageName())) {
                this.adapter.removeItem(this.uninstallingApp);
                this.adapter.notifyDataSetChanged();
                this.totalProcessMemory = this.totalProcessMemory - this.uninstallingApp.getMemorySize();
                updateProcessSummary();
            }
            this.uninstallingApp = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the first back press, with repeat count 0, closes the screen with the slide
        // transition; everything else goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The dialog offers four actions on the tapped row: uninstall, add to the keep list, open
        // the app details page to force-stop, and stop the process directly.
        final AppInfo appInfo = (AppInfo) adapterView.getItemAtPosition(position);
        final UninstallDialog uninstallDialog = new UninstallDialog(this.context);
        uninstallDialog.setTitle(appInfo.getAppName());
        uninstallDialog.setIcon(appInfo.getIcon());
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_process_item, null);
        ((TextView) dialogView.findViewById(R.id.process_memory_textview)).setText(getString(R.string.apk_total_momery_title) + ": " + SizeFormatter.formatSizeWithDecimal(appInfo.getMemorySize()));
        TextView addWhiteButton = (TextView) dialogView.findViewById(R.id.button_add_white);
        TextView forceStopButton = (TextView) dialogView.findViewById(R.id.button_force_stop);
        // The app is remembered before the uninstall request so that onResume, after the uninstall
        // screen closes, can tell whether to drop the row.
        uninstallDialog.setUninstallListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                uninstallDialog.dismiss();
                ProcessManagerActicity.this.uninstallingApp = appInfo;
                PackageUtils.uninstallApp(ProcessManagerActicity.this.context, appInfo.getPackageName());
            }
        });
        // Adding to the keep list removes the row and its memory at once, and later scans skip the
        // package.
        addWhiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                uninstallDialog.dismiss();
                KeepListManager.addToKeepList(ProcessManagerActicity.this.context, appInfo.getPackageName());
                ProcessManagerActicity.this.adapter.removeItem(appInfo);
                ProcessManagerActicity.this.adapter.notifyDataSetChanged();
                ProcessManagerActicity.this.totalProcessMemory = ProcessManagerActicity.this.totalProcessMemory - appInfo.getMemorySize();
                ProcessManagerActicity.this.updateProcessSummary();
                Toast.makeText(ProcessManagerActicity.this.context, appInfo.getAppName() + ProcessManagerActicity.this.context.getString(R.string.dialog_process_toast), Toast.LENGTH_SHORT).show();
            }
        });
        // Only opens the system details page; the row is removed later by onResume once the
        // package is found stopped.
        forceStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                uninstallDialog.dismiss();
                ProcessManagerActicity.this.forceStoppingApp = appInfo;
                PackageUtils.openAppDetails(ProcessManagerActicity.this.context, appInfo.getPackageName());
            }
        });
        uninstallDialog.addCustomView(dialogView);
        uninstallDialog.setLeftButton(getString(R.string.dialog_button_cancel));
        // The direct stop removes the row and its memory from the total at once and records the
        // single row's size as both the last and the added cleaned amount.
        uninstallDialog.setRightButton(getString(R.string.notify_boost), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                uninstallDialog.dismiss();
                Context appContext = ProcessManagerActicity.this.context;
                // With root, the pid is also killed by shell command and the package force-stopped
                // before the standard calls below run.
                if (RootUtils.hasRootAccess(appContext)) {
                    RootUtils.execCommand("kill " + appInfo.getPid());
                    PackageUtils.forceStopPackages(appContext, appInfo.getPackageName());
                }
                ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.restartPackage(appInfo.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    activityManager.killBackgroundProcesses(appInfo.getPackageName());
                }
                android.os.Process.killProcess(appInfo.getPid());
                CleanRecordUtils.setLastCleanedMemory(ProcessManagerActicity.this.context, appInfo.getMemorySize());
                CleanRecordUtils.addTotalCleanedMemory(ProcessManagerActicity.this.context, appInfo.getMemorySize());
                ProcessManagerActicity.this.adapter.removeItem(appInfo);
                ProcessManagerActicity.this.adapter.notifyDataSetChanged();
                Toast.makeText(ProcessManagerActicity.this.context, ProcessManagerActicity.this.getString(R.string.process_manager_kill_one_precess, SizeFormatter.formatSizeWithDecimal(appInfo.getMemorySize())), Toast.LENGTH_SHORT).show();
                // The total is lowered after the toast but before the summary refresh, so the
                // summary reflects the removed row.
                ProcessManagerActicity.this.totalProcessMemory = ProcessManagerActicity.this.totalProcessMemory - appInfo.getMemorySize();
                ProcessManagerActicity.this.updateProcessSummary();
            }
        });
        uninstallDialog.show();
    }
}
