/*
 * Shows a recommendation screen with an auto-advancing three-page banner above a list of ad cards.
 * onCreate starts an AdLoaderThread, which gets ad groups from JSON cached in default
 * SharedPreferences or, when nothing is cached, from the first of three config URLs that answers
 * HTTP 200. The thread turns each group into at most one card and then messages a main-thread
 * Handler that appends the cards to the list adapter. A second Handler advances the banner, and
 * the volatile destroyed flag set in onDestroy stops card building early.
 */
package com.melnovio.fast.clean.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.adapter.ResultAdapter;
import com.melnovio.fast.clean.custom.AdViewPager;
import com.melnovio.fast.clean.custom.CustomIndView;
import com.melnovio.fast.clean.model.AdCard;
import com.melnovio.fast.clean.model.AdGroup;
import com.melnovio.fast.clean.model.AdItem;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.AdJsonParser;
import com.melnovio.fast.clean.util.PackageUtils;
import com.melnovio.fast.clean.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 循环播放的广告页面
 */
public class AdPageActivity extends BaseActivity {

    private AdViewPager viewPager;
    private CustomIndView indicatorView;
    private ListView moreToolsList;
    private AdAdapter adAdapter;
    /**
     * Set to this activity in onCreate and read later by the loader thread and
     * pickUninstalledItem, so both depend on onCreate having run.
     */
    Context context;

    private ResultAdapter moreToolsAdapter;
    /**
     * Written on the main thread in onDestroy and read by the loader thread's loop, hence volatile
     * so the worker sees the change.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_page);
        ActivityHelper.initTitleBar(this);
        ActivityHelper.setTitle(this, R.string.recommend_you);

        context = this;

        viewPager = (AdViewPager) findViewById(R.id.ad_viewpager);
        indicatorView = (CustomIndView) findViewById(R.id.indview);

        moreToolsList = (ListView) findViewById(R.id.more_tools_listview);
        // The list starts empty; cards are appended later by the loader thread's uiHandler.
        ArrayList<AdCard> adCards = new ArrayList<>();
        moreToolsAdapter = new ResultAdapter(context, adCards);
        moreToolsList.setAdapter(moreToolsAdapter);

        moreToolsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List entries are AdCard objects, so each tap opens that card's own url.
                AdCard card = (AdCard) parent.getItemAtPosition(position);
                PackageUtils.openLink(context, card.getUrl());
            }
        });



        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // This is the last server reply that loadAdGroups saved. When it is present it is parsed
        // instead of fetched, so only a null here leads to network loading.
        String adJson = sp.getString("result_ad_json", null);

        if (null != adJson) {
            ArrayList<AdGroup> adGroups = AdJsonParser.parseAdGroups(adJson);
            new AdLoaderThread(adGroups).start();
        } else {
            new AdLoaderThread(null).start();
        }

        // Three full-size ImageView pages, shown by the pager in list order; the tap listener
        // below maps positions 0 to 2.
        final ArrayList<View> items = new ArrayList<>();
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        items.add(page);

        page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        items.add(page);

        page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        items.get(0).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        items.add(page);

        adAdapter = new AdAdapter(items);
        viewPager.setAdapter(adAdapter);
        viewPager.setCurrentItem(0);

        // The indicator's count is taken from the adapter, so it follows the size of the page
        // list.
        indicatorView.initPaint();
        indicatorView.setCount(adAdapter.getCount());
        indicatorView.setCurrentIndex(viewPager.getCurrentItem());
        indicatorView.selectIndex(0);

        // The first auto-advance comes after 3 seconds. After that, AdPageChangeListener
        // reschedules it at 5 seconds each time a page is selected.
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);

        viewPager.setOnPageChangeListener(new AdPageChangeListener());
        // Positions 0, 1 and 2 each open their own fixed store link through PackageUtils; any
        // other position is ignored.
        viewPager.setTapListener(new AdViewPager.OnTapListener() {
            @Override
            public void onPageTapped(int position) {
                if (position == 0) {
                    PackageUtils.openLink(context, "https://play.google.com/store/apps/details?id=com.apusapps.launcher&referrer=id%3DREFERRER_ID");
                } else if (position == 1) {
                    PackageUtils.openLink(context, "https://play.google.com/store/apps/details?id=homescreen.boost.launcher.free.small.theme&referrer=utm_source%3DREFERRER_ID");
                } else if (position == 2) {
                    PackageUtils.openLink(context, "https://play.google.com/store/apps/details?id=com.wandoujia.roshan&referrer=utm_source%3DREFERRER_ID");
                }
            }
        });



        // Decides for each gesture whether the pager or its parent gets the drag. When the summed
        // horizontal movement is at least the summed vertical movement, the events stay with the
        // pager; otherwise the parent may intercept them for vertical scrolling. Returning false
        // lets the pager's own touch handling still run.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //手势处理，主要处理单击事件
                viewPager.getGestureDetector().onTouchEvent(event);
                final float x = event.getRawX();
                final float y = event.getRawY();
                float deltaX, deltaY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = x;
                        lastTouchY = y;
                        // Resets the totals for the new gesture. The fall-through into ACTION_MOVE
                        // then sees zero deltas and equal totals, so the pager claims the gesture
                        // until movement says otherwise.
                        totalDeltaY = totalDeltaX = 0;
                        //不中断，继续按移动处理
                    case MotionEvent.ACTION_MOVE:
                        deltaX = Math.abs(x - lastTouchX);
                        deltaY = Math.abs(y - lastTouchY);
                        totalDeltaX += deltaX;
                        totalDeltaY += deltaY;
                        // Example: 12 px right and 4 px down give totalDeltaX 12 > totalDeltaY 4,
                        // so the parent is barred from intercepting. The epsilon test makes equal
                        // totals count as horizontal.
                        if (totalDeltaX > totalDeltaY || Math.abs(totalDeltaX - totalDeltaY) < 0.00001F) {
                            //横向移动，完全由自己处理
                            intercepting = true;
                            lastTouchX = x;
                            lastTouchY = y;
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            //上下移动，由父view处理
                            intercepting = false;
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    // Lets the parent intercept again, but only if this listener had blocked it.
                    case MotionEvent.ACTION_CANCEL:
                        if (intercepting) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Per-gesture state for the touch listener: running sums of absolute movement and the last raw
     * position the deltas are measured from.
     */
    private float totalDeltaX;
    private float totalDeltaY;
    private float lastTouchX;
    private float lastTouchY;
    //当前是否拦截了事件
    private boolean intercepting = true;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending auto-advance so the handler no longer moves the pager after
        // destruction; the flag stops the loader thread's card loop.
        autoScrollHandler.removeMessages(0);
        destroyed = true;
    }

    public class AdPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every selection, whether from a swipe or from the auto-advance itself, restarts the
            // 5 second timer. This keeps the banner cycling and delays the next advance after a
            // manual swipe.
            indicatorView.selectIndex(position);
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Message 0 moves the banner forward one page and wraps from the last page to the first, so
     * with three pages the order is 0, 1, 2, 0. The Handler is created with the activity on the
     * main thread, so it runs there.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = viewPager.getCurrentItem();
                    int num = adAdapter.getCount();
                    if (position == num - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(position + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * instantiateItem adds a prebuilt view to the pager and returns that same view as the page
     * key, which is why isViewFromObject compares by identity.
     */
    public class AdAdapter extends PagerAdapter {//ViewPager的适配器
        public List views;//所有的图片

        public AdAdapter(List views) {
            super();
            this.views = views;
        }

        /**
         * Removes the same stored view that instantiateItem added, so the views list must keep its
         * order and size while the pager uses it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            //移除图片

            ((ViewPager) container).removeView((View) views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView page = (ImageView) views.get(position);
            ((ViewPager) container).addView(page, 0);

            return page;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Selects the config URL that loadAdGroups tries next: values 1, 2, and 3 or more pick list
     * indexes 0, 1 and 2. It only ever increases.
     */
    private int pageLoadCount = 1;
    /**
     * Fetches the ad list JSON and builds AdGroup objects. It returns null if every URL fails,
     * show is false or items is empty. A non-200 reply recurses to the next URL while
     * pageLoadCount is at most the list size; with three URLs that all fail, it ends at
     * pageLoadCount 4 and returns null. It does blocking network I/O and is called only from the
     * loader thread.
     */
    private ArrayList loadAdGroups(Context context, ArrayList urls) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList adGroups = null;
        HttpURLConnection conn = null;
        try {

            URL url;
            if (pageLoadCount == 1) {
                url = new URL((String) urls.get(0));
            } else if (pageLoadCount == 2) {
                url = new URL((String) urls.get(1));
            } else {
                url = new URL((String) urls.get(2));
            }
            pageLoadCount++;
            conn = (HttpURLConnection) url.openConnection();
            // Waits up to 5 seconds to connect and 30 seconds for each read.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK && pageLoadCount <= urls.size()) {
                return loadAdGroups(context, urls);
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStream = conn.getInputStream();
                int len;
                ByteArrayOutputStream buff = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                while ((len = inStream.read(buffer)) != -1) {
                    buff.write(buffer, 0, len);
                }
                inStream.close();
                // Decodes the collected bytes with the platform default charset.
                String response = buff.toString();
                Logger.log("debug", "response : " + response);
                JSONObject object = new JSONObject(response);

                boolean showAd = object.optBoolean("show");
                //save result page ad json
                SharedPreferences.Editor edit = pref.edit();
                // The whole reply is cached even when show is false, so the next onCreate parses
                // this copy and skips the network.
                edit.putString("result_ad_json", object.toString());
                edit.commit();
                if (showAd) {
                    JSONArray jsonArray = object.optJSONArray("items");
                    // A missing or empty items array leaves adGroups null, which run treats the
                    // same as a failed download.
                    if (null != jsonArray && jsonArray.length() > 0) {
                        adGroups = new ArrayList<>();
                        //空的分组沿用上一组的列表
                        ArrayList adItems = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray innerJsonArray = jsonArray.optJSONArray(i);
                            AdGroup adGroup = new AdGroup();
                            // For the first group, an entry that is missing, empty or not an array
                            // leaves adItems null. Groups that reuse a list share the same list
                            // object.
                            if (null != innerJsonArray && innerJsonArray.length() > 0) {
                                adItems = new ArrayList<>();
                                for (int j = 0; j < innerJsonArray.length(); j++) {
                                    JSONObject innerObj = innerJsonArray.optJSONObject(j);
                                    if (null != innerObj) {
                                        AdItem adItem = new AdItem();
                                        adItem.setUrl(innerObj.optString("url"));
                                        adItem.setAppName(innerObj.optString("appname"));
                                        adItem.setIconUrl(innerObj.optString("iconurl"));
                                        adItem.setPackageName(innerObj.optString("packagename"));
                                        adItem.setContent(innerObj.optString("content"));
                                        adItem.setTitle(innerObj.optString("title"));
                                        adItem.setDetailUrl(innerObj.optString("detail_url"));
                                        // Both weights default to 0 when absent, and together they
                                        // form the inclusive range that pickWeightedItem compares
                                        // its draw against.
                                        adItem.setWeightLeft(innerObj.optInt("weight_l"));
                                        adItem.setWeightRight(innerObj.optInt("weight_r"));
                                        adItem.setSize(innerObj.optString("size"));
                                        String gameUrl = innerObj.optString("game_url");
                                        // Only a non-empty game_url marks the item as a game.
                                        if (!TextUtils.isEmpty(gameUrl)) {
                                            adItem.setGameUrl(gameUrl);
                                            adItem.markAsGame();
                                        }
                                        adItems.add(adItem);
                                    }
                                }
                            }
                            adGroup.setItems(adItems);
                            adGroups.add(adGroup);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // After an exception the method returns whatever adGroups held at that moment: null,
            // or the groups built so far.
            e.printStackTrace();
        } finally {
            // Also closes the reply's stream when reading or parsing failed.
            if (null != conn) {
                conn.disconnect();
            }
        }
        return adGroups;
    }

    /**
     * Returns the first item whose inclusive weight_l to weight_r range contains the draw. It
     * returns null if no range does or the group has no items. Example: ranges 1-3 and 4-10 with a
     * draw of 6 return the second item; ranges are tested in list order, so on overlaps the
     * earlier item wins.
     */
    public static AdItem pickWeightedItem(AdGroup adGroup) {
        // Math.random() is in [0, 1), so multiplying by 10, adding 1 and truncating gives an int
        // from 1 to 10.
        int need = (int) (Math.random() * 10 + 1);

        ArrayList adItems = adGroup.getItems();

        if (null != adItems && adItems.size() > 0) {
            Iterator adItemIt = adItems.iterator();
            AdItem pickedItem = null;
            while (adItemIt.hasNext()) {
                AdItem item = (AdItem) adItemIt.next();
                if (need >= item.getWeightLeft() && need <= item.getWeightRight()) {
                    pickedItem = item;
                    break;
                }
            }
            return pickedItem;
        }

        return null;
    }

    /**
     * Returns the first item whose package getPackageInfo cannot find, which it signals by
     * throwing NameNotFoundException. If every package is installed it falls back to the first
     * item, and it returns null only for a group with no items.
     */
    public AdItem pickUninstalledItem(AdGroup group) {
        ArrayList adItems = group.getItems();
        boolean installed;
        PackageManager pm = context.getPackageManager();
        if (null != adItems && adItems.size() > 0) {
            Iterator adItemIt = adItems.iterator();
            AdItem uninstalled = null;
            while (adItemIt.hasNext()) {
                AdItem item = (AdItem) adItemIt.next();
                installed = false;
                try {
                    PackageInfo info = pm.getPackageInfo(item.getPackageName(), 0);
                    if (null != info) {
                        installed = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (!installed) {
                    uninstalled = item;
                    break;
                }
            }
            if (null == uninstalled) {
                uninstalled = (AdItem) adItems.get(0);
            }

            return uninstalled;
        }

        return null;
    }

    /**
     * Builds cards off the main thread. Its uiHandler is created while the thread object is
     * constructed in onCreate, so the Handler is bound to the main looper and its message runs on
     * the UI thread, where the adapter may be changed.
     */
    private final class AdLoaderThread extends Thread {

        private ArrayList groups;
        /**
         * Filled only by run and read by uiHandler after message 1, which is sent after run has
         * finished adding.
         */
        private ArrayList cards;
        public AdLoaderThread(ArrayList groups) {
            this.groups = groups;
            this.cards = new ArrayList();
        }

        @Override
        public final void run() {
            super.run();
            // A null from the constructor means nothing was cached, so the config URLs are tried
            // in order.
            if (null == groups) {
                ArrayList adListUrls = new ArrayList();
                adListUrls.add("https://config-a.example/app/ad_list.json");
                adListUrls.add("https://config-b.example/app/ad_list.json");
                adListUrls.add("https://config-c.example/app/ad_list.json");

                groups = loadAdGroups(context, adListUrls);
            }

            if (null != groups) {

                // Each group yields at most one card. Once destroyed is set the loop stops, but
                // the message below is still sent.
                for (int i = 0; i < groups.size() && !destroyed; i++) {
                    AdCard card = new AdCard();
                    AdGroup group = (AdGroup) groups.get(i);
                    AdItem item = pickWeightedItem(group);
                    // With no weight range covering the draw the group's first uninstalled item is
                    // shown; a group with no items gets no card.
                    if (null == item) {
                        item = pickUninstalledItem(group);
                    }
                    if (null == item) {
                        continue;
                    }
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = null;
                    try {
                        info = pm.getPackageInfo(item.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // An already installed choice is replaced by the group's first uninstalled
                    // item, or by its first item when every package is installed.
                    if (null != info) {
                        item = pickUninstalledItem(group);
                    }
                    card.setAppName(item.getAppName());
                    card.setPackageName(item.getPackageName());
                    card.setIconUrl(item.getIconUrl());
                    card.setTitle(item.getTitle());
                    card.setContent(item.getContent());
                    card.setDetailUrl(item.getDetailUrl());
                    card.markAsAd();
                    card.setUrl(item.getUrl());
                    card.setSize(item.getSize());
                    card.setGameUrl(item.getGameUrl());
                    card.setGame(item.isGame());
                    cards.add(card);
                }
            }
            // Sent whether or not any card was built; the handler ignores an empty list.
            uiHandler.sendEmptyMessage(1);
        }

        Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (null != cards && cards.size() > 0) {
                            // Appends to the adapter's own list so existing rows stay, then
                            // refreshes the view.
                            moreToolsAdapter.getItems().addAll(cards);
                            moreToolsAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
