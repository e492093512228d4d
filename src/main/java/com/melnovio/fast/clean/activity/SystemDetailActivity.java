/*
 * Shows live CPU, memory and battery readings on one screen. onCreate picks a core layout by core
 * count. It then starts a memory loop and a core-frequency loop on refreshHandler, each
 * rescheduling itself every second. It also starts a background thread that reports the share of
 * awake cores to cpuHandler every two seconds, and registers a battery receiver that updates the
 * battery texts and drives the battery view through refreshHandler. The click handler, the
 * receiver, both handlers and the thread share fields such as fourCoreSelected, batteryLevel and
 * cpuRunning, and onDestroy stops the flag, the receiver and the queued messages.
 */
package com.melnovio.fast.clean.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.custom.CpuView;
import com.melnovio.fast.clean.custom.SystemBattleView;
import com.melnovio.fast.clean.custom.SystemMemoryView;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.CpuUtils;
import com.melnovio.fast.clean.util.MemoryUtils;
import com.melnovio.fast.clean.util.SizeFormatter;

public class SystemDetailActivity
  extends BaseActivity
	implements View.OnClickListener
{
  private static String TAG = "SystemDetailActivity";
  SystemBattleView batteryView;
  private int batteryVoltage = 0;
  private int batteryTemperature = 0;
  int batteryLevel;
  private TextView batteryTempText;
  private TextView batteryVoltText;
  private String batteryStatus;
  private TextView batteryStatusText;
  private RelativeLayout oneCoreLayout;
  private RelativeLayout twoCoreLayout;
  private RelativeLayout fourCoreLayout;
  private ImageView coreLeftIcon;
  private ImageView coreRightIcon;
  TextView cpuText1;
  TextView cpuTwoText1;
  TextView cpuTwoText2;
  TextView cpuFourText1;
  TextView cpuFourText2;
  TextView cpuFourText3;
  TextView cpuFourText4;
  SystemMemoryView memoryView;
  TextView ramPercentText;
  TextView ramSizeText;
  Handler refreshHandler;
  long totalMemory;
  String totalMemoryText;
  CpuView cpuView;
  int cpuCount;
  /**
   * On an 8-core device true shows cores 1-4 in the four-core layout and false shows cores 5-8;
   * onClick changes it and every 10002 tick reads it.
   */
  boolean fourCoreSelected = true;
  /**
   * Passed to memoryView.animateTo on the first memory update only, then cleared.
   */
  boolean ramAnimate = true;
  /**
   * Counts memory ticks; the memory view is updated at tick 0 and from tick 5 on, so ticks 1-4
   * only refresh the two text views.
   */
  int refreshCount = 0;
  Handler cpuHandler = null;
  /**
   * Stays false until cpuHandler handles its first message, so the intro and the first reading
   * pass false to setInstantMode and later readings pass true.
   */
  boolean cpuAnimated = false;
  /**
   * Lets the CPU thread play its full-scale intro once before the reading loop.
   */
  boolean firstRun = true;
  /**
   * Written on the main thread in onDestroy and read by the CPU thread on every pass, so volatile
   * makes the change visible to that thread.
   */
  volatile boolean cpuRunning = true;

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_system_detail);
    ActivityHelper.setTitle(this, R.string.detail);
    ActivityHelper.initTitleBar(this);

    cpuText1 = ((TextView)findViewById(R.id.tv_text1));
    cpuTwoText1 = ((TextView)findViewById(R.id.tv_two_text1));
    cpuTwoText2 = ((TextView)findViewById(R.id.tv_two_text2));
    cpuFourText1 = ((TextView)findViewById(R.id.tv_four_text1));
    cpuFourText2 = ((TextView)findViewById(R.id.tv_four_text2));
    cpuFourText3 = ((TextView)findViewById(R.id.tv_four_text3));
    cpuFourText4 = ((TextView)findViewById(R.id.tv_four_text4));
    coreLeftIcon = ((ImageView)findViewById(R.id.iv_core_left));
    coreRightIcon = ((ImageView)findViewById(R.id.iv_core_right));
    oneCoreLayout = ((RelativeLayout)findViewById(R.id.rl_one_core));
    twoCoreLayout = ((RelativeLayout)findViewById(R.id.rl_two_core));
    fourCoreLayout = ((RelativeLayout)findViewById(R.id.rl_four_core));
    ramSizeText = ((TextView)findViewById(R.id.tv_ram_size));
    ramPercentText = ((TextView)findViewById(R.id.tv_ram_percent));
    batteryTempText = ((TextView)findViewById(R.id.tv_battery_temp));
    batteryVoltText = ((TextView)findViewById(R.id.tv_battery_volt));
    batteryStatusText = ((TextView)findViewById(R.id.tv_battery_status));
    batteryView = ((SystemBattleView)findViewById(R.id.iv_volt));
    memoryView = ((SystemMemoryView)findViewById(R.id.iv_temp));
    cpuView = ((CpuView)findViewById(R.id.iv_cpu));

    coreLeftIcon.setOnClickListener(this);
    coreRightIcon.setOnClickListener(this);
    fourCoreLayout.setOnClickListener(this);

    // The core count decides which of the three layouts shows; each branch hides the other two,
    // and the arrow icons become visible only for 8 cores.
    cpuCount = CpuUtils.getCoreCount();

    // Core counts other than 1, 2, 4 and 8 match no branch, so the layouts keep their XML
    // visibility.
    if (cpuCount == 1)
    {
      twoCoreLayout.setVisibility(View.GONE);
      fourCoreLayout.setVisibility(View.GONE);
      coreLeftIcon.setVisibility(View.INVISIBLE);
      coreRightIcon.setVisibility(View.INVISIBLE);
      oneCoreLayout.setVisibility(View.VISIBLE);
    }
    else if (cpuCount == 2)
    {
      oneCoreLayout.setVisibility(View.GONE);
      fourCoreLayout.setVisibility(View.GONE);
      coreLeftIcon.setVisibility(View.INVISIBLE);
      coreRightIcon.setVisibility(View.INVISIBLE);
      twoCoreLayout.setVisibility(View.VISIBLE);
    }
    else if ((this.cpuCount == 4) || (this.cpuCount == 8))
    {
      // The four-core layout is not clickable for 4 cores; the 8-core case below turns clicks back
      // on so a tap switches between the two halves.
      fourCoreLayout.setClickable(false);
      oneCoreLayout.setVisibility(View.GONE);
      twoCoreLayout.setVisibility(View.GONE);
      fourCoreLayout.setVisibility(View.VISIBLE);
      coreLeftIcon.setVisibility(View.INVISIBLE);
      coreRightIcon.setVisibility(View.INVISIBLE);

      if (this.cpuCount == 8)
      {
        fourCoreLayout.setClickable(true);

        // fourCoreSelected starts true, so the right icon shows first; onClick swaps the two icons
        // each time the selection changes.
        if (fourCoreSelected)
        {
          coreLeftIcon.setVisibility(View.INVISIBLE);
          coreRightIcon.setVisibility(View.VISIBLE);
        }
        else
        {
          coreLeftIcon.setVisibility(View.VISIBLE);
          coreRightIcon.setVisibility(View.INVISIBLE);
        }
      }
    }
    // Total memory is read once and reused as the denominator and the label on every memory tick.
    totalMemory = MemoryUtils.getTotalMemory();
    totalMemoryText = SizeFormatter.formatSize(totalMemory);

    // 10000: battery, 10001: memory, 10002: core frequencies
    refreshHandler = new Handler()
    {
      public final void handleMessage(Message msg)
      {
        switch (msg.what)
        {
        case 10001:
          // Used memory is total minus available: 4,000 MB total with 1,000 MB available gives
          // 3,000 MB used, and (3000 × 100) / 4000 = 75 percent.
          long availableMemory = MemoryUtils.getAvailableMemory(SystemDetailActivity.this);
          String memoryUsed = SizeFormatter.formatSize(SystemDetailActivity.this.totalMemory - availableMemory);
          // Multiplying by 100 before dividing keeps the integer percent from truncating to 0, and
          // the long arithmetic keeps byte counts from overflowing int.
          int memoryPercent = (int)((SystemDetailActivity.this.totalMemory - availableMemory) * 100L / SystemDetailActivity.this.totalMemory);
          ramPercentText.setText(SystemDetailActivity.this.getResources().getString(R.string.memory_used) + " " + memoryUsed);
          ramSizeText.setText(SystemDetailActivity.this.getResources().getString(R.string.memory_total) + " " + totalMemoryText);

          // The full circle is scaled by the percent in integer maths before the float conversion:
          // 75 percent gives 360 × 75 / 100 = 270 degrees, and 33 percent gives 118 (11880 / 100
          // truncated).
          float ramSweep = 360 * memoryPercent / 100;

          if ((refreshCount == 0) || (refreshCount > 4))
          {
            SystemDetailActivity.this.memoryView.setPercent(memoryPercent);
            SystemDetailActivity.this.memoryView.animateTo(ramSweep, ramAnimate);
            ramAnimate = false;
          }

          refreshCount += 1;
          // Each memory tick queues the next one a second later; onClick and onDestroy remove the
          // queued message to restart or end the chain.
          refreshHandler.sendEmptyMessageDelayed(10001, 1000L);

          break;
        case 10000:
          // Reads the batteryLevel field rather than msg.obj, so the empty messages sent from
          // onClick redraw the same level.
          batteryView.setProgress(SystemDetailActivity.this.batteryLevel);

          break;
        case 10002:
          if (cpuCount == 1)
          {
            // The single-core text drops the last three characters of the cpu0 string and appends
            // no unit string.
            cpuText1.setText(CpuUtils.getCoreFrequency("cpu0").substring(0, CpuUtils.getCoreFrequency("cpu0").length() - 3));
          }
          else if (cpuCount == 2)
          {
            cpuTwoText1.setText("Core1  " + CpuUtils.getCoreFrequency("cpu0").substring(0, CpuUtils.getCoreFrequency("cpu0").length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));

            // A core reporting "sleep" is shown as that word instead of being trimmed, since
            // cutting three characters would leave "sl".
            if (CpuUtils.getCoreFrequency("cpu1").equals("sleep"))
            {
              cpuTwoText2.setText("Core2  " + "sleep");
            }
            else
            {
              String cpuSpeed2 = CpuUtils.getCoreFrequency("cpu1");
              cpuTwoText2.setText("Core2  " + cpuSpeed2.substring(0, cpuSpeed2.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
            }
          }
          else if ((cpuCount != 4) && ((cpuCount != 8) || (!fourCoreSelected)))
          {
            if ((cpuCount == 8) && (!fourCoreSelected))
            {
              // Cores 5-8 reuse the four text views of cores 1-4, reading cpu4 to cpu7.
              if (CpuUtils.getCoreFrequency("cpu4").equals("sleep"))
              {
                cpuFourText1.setText("Core5  " + "sleep");
              }
              else
              {
                String cpuSpeed5 = CpuUtils.getCoreFrequency("cpu4");
                cpuFourText1.setText("Core5  " + cpuSpeed5.substring(0, cpuSpeed5.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
              }
              if (CpuUtils.getCoreFrequency("cpu5").equals("sleep"))
              {
                cpuFourText2.setText("Core6  " + "sleep");
              }
              else
              {
                String cpuSpeed6 = CpuUtils.getCoreFrequency("cpu5");
                cpuFourText2.setText("Core6  " + cpuSpeed6.substring(0, cpuSpeed6.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
              }
              if (CpuUtils.getCoreFrequency("cpu6").equals("sleep"))
              {
                cpuFourText3.setText("Core7  " + "sleep");
              }
              else
              {
                String cpuSpeed7 = CpuUtils.getCoreFrequency("cpu6");
                cpuFourText3.setText("Core7  " + cpuSpeed7.substring(0, cpuSpeed7.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
              }
              if (CpuUtils.getCoreFrequency("cpu7").equals("sleep"))
              {
                cpuFourText4.setText("Core8  " + "sleep");
              }
              else
              {
                String cpuSpeed8 = CpuUtils.getCoreFrequency("cpu7");
                cpuFourText4.setText("Core8  " + cpuSpeed8.substring(0, cpuSpeed8.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
              }
            }
          }
          else
          {
            // Each value that is not "sleep" loses its last three characters and gains the unit
            // string from resources.
            cpuFourText1.setText("Core1  " + CpuUtils.getCoreFrequency("cpu0").substring(0, CpuUtils.getCoreFrequency("cpu0").length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
            String cpuSpeed2;

            if (CpuUtils.getCoreFrequency("cpu1").equals("sleep"))
            {
              cpuFourText2.setText("Core2  " + "sleep");
            }
            else
            {
              cpuSpeed2 = CpuUtils.getCoreFrequency("cpu1");
              cpuFourText2.setText("Core2  " + cpuSpeed2.substring(0, cpuSpeed2.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
            }
            String cpuSpeed3;

            if (CpuUtils.getCoreFrequency("cpu2").equals("sleep"))
            {
              cpuFourText3.setText("Core3  " + "sleep");
            }
            else
            {
              cpuSpeed3 = CpuUtils.getCoreFrequency("cpu2");
              cpuFourText3.setText("Core3  " + cpuSpeed3.substring(0, cpuSpeed3.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
            }
            String cpuSpeed4;

            if (CpuUtils.getCoreFrequency("cpu3").equals("sleep"))
            {
              cpuFourText4.setText("Core4  " + "sleep");
            }
            else
            {
              cpuSpeed4 = CpuUtils.getCoreFrequency("cpu3");
              cpuFourText4.setText("Core4  " + cpuSpeed4.substring(0, cpuSpeed4.length() - 3) + SystemDetailActivity.this.getResources().getString(R.string.cpu_frequency_unit));
            }
          }
          // Frequency text is rescheduled every second whichever branch ran.
          refreshHandler.sendEmptyMessageDelayed(10002, 1000L);

          break;
        }
      }
    };
    // Both refresh chains start 100 ms after onCreate; the battery message comes only from the
    // receiver and from clicks.
    refreshHandler.sendEmptyMessageDelayed(10001, 100L);
    refreshHandler.sendEmptyMessageDelayed(10002, 100L);
    // Created in onCreate, so its messages are handled on the main thread; the CPU thread sends
    // readings here instead of touching cpuView itself.
    cpuHandler = new Handler()
    {
      public final void handleMessage(Message msg)
      {
        int cpuRate = msg.arg1;
        // The gauge spans 270 degrees: 75 percent gives 270 × 75 / 100 = 202, and the target sweep
        // becomes 202 − 270 = −68, so 100 percent maps to 0 and 0 percent to −270.
        int cpuSweep = 270 * cpuRate / 100;

        cpuView.setReversed(false);
        cpuView.setInstantMode(cpuAnimated);
        cpuView.setTargetSweep(cpuSweep - 270);
        cpuView.setValueText(new StringBuilder(String.valueOf(cpuRate)).toString());
        cpuView.playAnimation();

        cpuAnimated = true;
      }
    };
    // First pass plays a full "100" sweep, then waits 1 s before the first reading. After that it
    // loops until onDestroy, posting the share of cores not reporting "sleep" every 2 s.
    Runnable cpuRunnable = new Runnable()
    {
      private String defaultValue = "20";

      public final void run()
      {
        if (firstRun)
        {
          // The intro goes through cpuHandler.post because this code runs on the worker thread,
          // and Android views may only be changed on the main thread.
          cpuHandler.post(new Runnable()
          {
            public final void run()
            {
              cpuView.setInstantMode(cpuAnimated);
              cpuView.setReversed(true);
              cpuView.setTargetSweep(270.0F);
              cpuView.setValueText("100");
              cpuView.playAnimation();
            }
          });

          firstRun = false;
          try
          {
            // Waits a second after posting the intro before the first reading is sent.
            Thread.sleep(1000L);
          }
          catch (InterruptedException e1)
          {
            e1.printStackTrace();
          }
        }
        while (cpuRunning)
        {
          // Reads the core count again on every pass into a local that shadows the field of the
          // same name.
          int cpuCount = CpuUtils.getCoreCount();
          float totalCpu = cpuCount;
          float usingCpu = 0.0F;

          // Counts each core whose frequency string is not "sleep" as in use.
          for (int i = 0; i < cpuCount; i++)
          {
            String cpuSpeed = CpuUtils.getCoreFrequency("cpu" + i);

            if (!cpuSpeed.equals("sleep"))
              usingCpu += 1.0F;
          }
          Message msg = new Message();
          msg.arg1 = 20;
          // Share of awake cores as a percent: 6 of 8 cores gives 6 / 8 × 100 = 75.0, which is
          // stored in arg1 as 75.
          float cpuRate = usingCpu / totalCpu * 100.0F;

          try
          {
			msg.arg1 = (int) cpuRate;
          }
          catch (NumberFormatException e)
          {
            e.printStackTrace();
          }

          // cpuHandler turns arg1 into the gauge sweep on the main thread.
          cpuHandler.sendMessage(msg);

          try
          {
            // Sets the two-second interval between readings.
            Thread.sleep(2000L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
      }
    };
    new Thread(cpuRunnable).start();

    // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and the
    // battery texts fill in without waiting for a change.
    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  /**
   * Runs on the main thread for each battery broadcast. It stores level, voltage and temperature
   * in fields and maps EXTRA_STATUS to a string. It then updates the three battery texts and calls
   * refreshHandler.handleMessage directly, so the battery view updates within this call rather
   * than through the queue.
   */
  private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
  {
    public final void onReceive(Context context, Intent intent)
    {
      if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
      {
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        // A missing status reads as unknown. Discharging and not-charging share one text, and the
        // low text replaces it below 20. Any other status keeps the previous batteryStatus.
        switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN))
        {
        case BatteryManager.BATTERY_STATUS_UNKNOWN:
          batteryStatus = SystemDetailActivity.this.getResources().getString(R.string.battery_unkonwn);

          break;
        case BatteryManager.BATTERY_STATUS_CHARGING:
          batteryStatus = SystemDetailActivity.this.getResources().getString(R.string.battery_charging);

          break;
        case BatteryManager.BATTERY_STATUS_DISCHARGING:
          batteryStatus = SystemDetailActivity.this.getResources().getString(R.string.battery_discharging);

          // Level 15 while discharging shows the low text; level 20 does not.
          if (batteryLevel < 20)
          {
            batteryStatus = SystemDetailActivity.this.getResources().getString(R.string.battery_low);
          }

          break;
        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
          batteryStatus = SystemDetailActivity.this.getResources().getString(R.string.battery_discharging);
          if (batteryLevel < 20)
          {
            batteryStatus = SystemDetailActivity.this.getResources().getString(R.string.battery_low);
          }

          break;
        case BatteryManager.BATTERY_STATUS_FULL:
          batteryStatus = SystemDetailActivity.this.getResources().getString(R.string.battery_full);

          break;
        case 0:
        default:
          break;
        }
      }
      // EXTRA_TEMPERATURE is in tenths of a degree Celsius: 315 gives 31 °C by integer division,
      // then 1.8 × 31 + 32 = 87.8, truncated to 87 °F.
      int tempC = batteryTemperature / 10;
      int tempF = (int)(1.8D * tempC + 32.0D);
      // Any unit setting other than "Fahrenheit" shows Celsius.
      if (AppSettings.getTemperatureUnit(SystemDetailActivity.this).equals("Fahrenheit"))
        batteryTempText.setText(tempF + "°F");
      else {
        batteryTempText.setText(tempC + "℃");
      }
      batteryStatusText.setText(batteryStatus);
      batteryVoltText.setText(batteryVoltage + "mV");

      Message msg = new Message();
      msg.obj = Integer.valueOf(batteryLevel);
      msg.what = 10000;

      refreshHandler.handleMessage(msg);
    }
  };

  /**
   * The two icons set fourCoreSelected and the four-core layout toggles it. Each then swaps the
   * icon visibility and resends all three messages, so battery, memory and the chosen half of the
   * core frequencies redraw at once instead of waiting for the queued ticks.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      break;
    case R.id.iv_core_right:
      fourCoreSelected = false;
      coreLeftIcon.setVisibility(View.VISIBLE);
      coreRightIcon.setVisibility(View.INVISIBLE);
      // Removing before sending keeps one queued message per chain; without it the resent 10001
      // and 10002 would start a second one-second loop beside the old one.
      refreshHandler.removeMessages(10000);
      refreshHandler.removeMessages(10001);
      refreshHandler.removeMessages(10002);
      refreshHandler.sendEmptyMessage(10000);
      refreshHandler.sendEmptyMessage(10001);
      refreshHandler.sendEmptyMessage(10002);
      break;
    case R.id.iv_core_left:
      fourCoreSelected = true;
      coreLeftIcon.setVisibility(View.INVISIBLE);
      coreRightIcon.setVisibility(View.VISIBLE);
      refreshHandler.removeMessages(10000);
      refreshHandler.removeMessages(10001);
      refreshHandler.removeMessages(10002);
      refreshHandler.sendEmptyMessage(10000);
      refreshHandler.sendEmptyMessage(10001);
      refreshHandler.sendEmptyMessage(10002);
      break;
    case R.id.rl_four_core:
      fourCoreSelected = (!fourCoreSelected);
      if (fourCoreSelected)
      {
        coreLeftIcon.setVisibility(View.INVISIBLE);
        coreRightIcon.setVisibility(View.VISIBLE);
      }
      else
      {
        coreLeftIcon.setVisibility(View.VISIBLE);
        coreRightIcon.setVisibility(View.INVISIBLE);
      }

      refreshHandler.removeMessages(10000);
      refreshHandler.removeMessages(10001);
      refreshHandler.removeMessages(10002);
      refreshHandler.sendEmptyMessage(10000);
      refreshHandler.sendEmptyMessage(10001);
      refreshHandler.sendEmptyMessage(10002);
    }
  }

  /**
   * Removing the messages ends the self-rescheduling refresh loops; the CPU thread ends after its
   * current sleep.
   */
  protected void onDestroy()
  {
    // The CPU thread reads this flag at the top of each loop pass.
    cpuRunning = false;
    unregisterReceiver(batteryReceiver);
    refreshHandler.removeMessages(10000);
    refreshHandler.removeMessages(10001);
    refreshHandler.removeMessages(10002);

    super.onDestroy();
  }
  protected void onPause() {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
  }
}
