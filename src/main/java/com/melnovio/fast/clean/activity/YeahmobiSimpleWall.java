/*
 * Shows a list built from items handed to a listener after wallLoader is set up and started in
 * onCreate. The callback wraps each delivered f in a b_2 and keeps it in wallItems. It also builds
 * a title, content and thumb_url map per item for WallItemAdapter, then hides the progress bar.
 * Tapping a row takes the b_2 at the same position, stores "more_click" under "gp_" plus
 * packageName in default preferences, logs the event and calls b() on it.
 */
package com.melnovio.fast.clean.activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.adapter.WallItemAdapter;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.ClickTracker;
import com.yeahmobi.android.http.b_2;
import com.yeahmobi.android.http.e;
import com.yeahmobi.android.http.f;
import com.yeahmobi.android.http.j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YeahmobiSimpleWall extends BaseActivity
{
  ListView listView;
  private e wallLoader;
  private ProgressBar progressBar;
  /**
   * Holds one b_2 per delivered item in list order, so a row position indexes its b_2 on click.
   */
  private List wallItems;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_wall);

    ActivityHelper.setTitle(this, "Recommend");
    ActivityHelper.initTitleBar(this);
    final Context context = this;

    this.listView = ((ListView)findViewById(R.id.simple_wall_list));

    wallItems = new ArrayList();

    j wallListener = new j()
    {
      @Override
      public final void a(List offers)
      {

        // Row maps and wallItems are filled in the same loop, which keeps adapter positions and
        // wallItems indexes aligned.
        ArrayList data = new ArrayList();

        for (int i = 0; i < offers.size(); i++)
        {
          f offerItem = (f)offers.get(i);

          b_2 wallItem = new b_2(context);

          wallItem.a(offerItem);
          wallItem.c();

          wallItems.add(wallItem);

          String title = offerItem.a();
          String content = offerItem.b();

          String iconUrl = offerItem.d();

          HashMap item = new HashMap();
          item.put("title", title + ":");
          item.put("content", content);
          item.put("thumb_url", iconUrl);

          data.add(item);

        }

        WallItemAdapter adapter = new WallItemAdapter(context, data);

        listView.setAdapter(adapter);

        // The progress bar is looked up and hidden only when items arrive, so it stays visible
        // until the callback runs.
        progressBar = ((ProgressBar)YeahmobiSimpleWall.this.findViewById(R.id.progressBar));
        progressBar.setVisibility(View.GONE);
      }
    };
    wallLoader = new e(getBaseContext());
    wallLoader.b(644L);
    wallLoader.a(916L);
    wallLoader.b();
    wallLoader.a(wallListener);
    wallLoader.a(80);
    wallLoader.a();

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        b_2 wallItem = (b_2)wallItems.get(position);

        String packageName = wallItem.a().m();

        // commit() writes the preference synchronously before the event is logged.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gp_" + packageName, "more_click").commit();

        ClickTracker.logEvent(context, "more_click", packageName);

        wallItem.b();
      }
    });
  }
}
