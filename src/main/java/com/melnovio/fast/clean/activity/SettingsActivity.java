/*
 * Settings screen that shows and toggles app preferences stored through AppSettings, each switch
 * drawn as an on or off image. onCreate binds the views and the update-interval seek bar, onResume
 * redraws every switch from the stored values, and onClick routes a row and its icon to the same
 * toggle, which writes the new value and updates the image at once. Toggling notifications starts
 * or stops NotificationService; releasing the seek bar saves the interval to the notification
 * preferences and broadcasts notification_update_time_set.
 */
package com.melnovio.fast.clean.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.service.NotificationService;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.ShortcutHelper;

/**
 * Acts as its own click and seek-bar listener, so every registered view and the seek bar report
 * back to the methods below.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private ImageView notificationSwitch;
	private ImageView downloadSwitch;
	private ImageView ramPercentageSwitch;
	private ImageView junkReminderSwitch;
	private RelativeLayout notifyLayout;
	private RelativeLayout reminderLayout;
	private RelativeLayout ramReminderLayout;
	private RelativeLayout fileReminderLayout;
	private RelativeLayout apkReminderLayout;
	private ImageView ramReminderIcon;
	private ImageView fileReminderIcon;
	private ImageView apkReminderIcon;
	private RelativeLayout shortcutLayout;
	private RelativeLayout procedureIgnoreListLayout;
	private RelativeLayout cacheIgnoreListLayout;
	private RelativeLayout tempUnitLayout;
	private ImageView shortcutCheckIcon;
	private ImageView temperatureUnitIcon;
	/**
	 * Chooses the notification update interval; its position is saved as update_process when the
	 * user lets go.
	 */
	private SeekBar updateTimeSeekBar;
	private TextView updateTimeText;
	
	/**
	 * Set by the first shortcut request in this activity instance; later requests only show the
	 * already-created toast. It is not persisted, so a new instance starts with it false again.
	 */
	private boolean shortcutCreated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		ActivityHelper.setTitle(this, R.string.setting);
		ActivityHelper.setupBackButton(this);
		ramReminderIcon = (ImageView) findViewById(R.id.iv_ram_reminder);
		fileReminderIcon = (ImageView) findViewById(R.id.iv_file_reminder);
		apkReminderIcon = (ImageView) findViewById(R.id.iv_apk_reminder);
		ramReminderLayout = (RelativeLayout) findViewById(R.id.rl_reminder_view_ram);
		fileReminderLayout = (RelativeLayout) findViewById(R.id.rl_reminder_view_file);
		apkReminderLayout = (RelativeLayout) findViewById(R.id.rl_reminder_view_apk);
		notificationSwitch = (ImageView) findViewById(R.id.iv_notification);
		downloadSwitch = (ImageView) findViewById(R.id.iv_download);
		ramPercentageSwitch = (ImageView) findViewById(R.id.iv_ram_percentage);
		junkReminderSwitch = (ImageView) findViewById(R.id.iv_junk_reminder);
		cacheIgnoreListLayout = (RelativeLayout) findViewById(R.id.cache_ignore_list_layout);
		procedureIgnoreListLayout = (RelativeLayout) findViewById(R.id.procedure_ignore_list_layout);
		shortcutLayout = (RelativeLayout) findViewById(R.id.rv_creat_a_shortcut);
		shortcutCheckIcon = (ImageView) findViewById(R.id.rv_creat_a_shortcut_check);
		temperatureUnitIcon = (ImageView) findViewById(R.id.iv_temparature_unit);
		notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify_view);
		reminderLayout = (RelativeLayout) findViewById(R.id.rl_reminder_view);
		tempUnitLayout = (RelativeLayout) findViewById(R.id.rl_tempunit_view);
		updateTimeSeekBar = (SeekBar) findViewById(R.id.sb_notification_timeset);
		updateTimeText = (TextView) findViewById(R.id.tv_update_time);
		
		// Rows and their icons share this listener; onClick maps both ids of a pair to one action.
		notificationSwitch.setOnClickListener(this);
		downloadSwitch.setOnClickListener(this);
		ramPercentageSwitch.setOnClickListener(this);
		junkReminderSwitch.setOnClickListener(this);
		procedureIgnoreListLayout.setOnClickListener(this);
		cacheIgnoreListLayout.setOnClickListener(this);
		shortcutLayout.setOnClickListener(this);
		temperatureUnitIcon.setOnClickListener(this);
		shortcutCheckIcon.setOnClickListener(this);
		notifyLayout.setOnClickListener(this);
		tempUnitLayout.setOnClickListener(this);
		reminderLayout.setOnClickListener(this);
		ramReminderLayout.setOnClickListener(this);
		fileReminderLayout.setOnClickListener(this);
		apkReminderLayout.setOnClickListener(this);
		ramReminderIcon.setOnClickListener(this);
		fileReminderIcon.setOnClickListener(this);
		apkReminderIcon.setOnClickListener(this);
		
		// Five positions, 0 to 4, map to 20s through 60s in 10-second steps, e.g. progress 2 is
		// 40s.
		updateTimeSeekBar.setMax(4);
		
		// The stored label is read separately from the stored position; when
		// AppSettings.getUpdateProcess returns -1 the label is ignored and position 2 with 40s is
		// shown instead.
		String time =  getSharedPreferences("notification",MODE_PRIVATE).getString("update_time", "defalutValue");
		int progress = AppSettings.getUpdateProcess(this);
		if(progress==-1){
			updateTimeSeekBar.setProgress(2);
			updateTimeText.setText("40s");
		}else{
			updateTimeText.setText(time);
			updateTimeSeekBar.setProgress(progress);
		}
		
		// Attached after the initial setProgress, so that call does not reach onProgressChanged.
		updateTimeSeekBar.setOnSeekBarChangeListener(this);
		
	}

	/**
	 * Redraws each switch from AppSettings on every resume, so values changed while this screen
	 * was hidden are shown.
	 */
	@Override
	protected void onResume() {
		if (AppSettings.isNotificationToggle(this)) {
			notificationSwitch.setImageResource(R.drawable.setting_item_on);
			// The interval control is usable and visible only while notifications are on;
			// toggleNotification keeps the same rule.
			updateTimeSeekBar.setEnabled(true);
			updateTimeText.setVisibility(View.VISIBLE);
		} else {
			notificationSwitch.setImageResource(R.drawable.setting_item_off);
			updateTimeSeekBar.setEnabled(false);
			updateTimeText.setVisibility(View.GONE);
		}
		if (AppSettings.isDownloadSpeed(this)) {
			downloadSwitch.setImageResource(R.drawable.setting_item_on);
		} else {
			downloadSwitch.setImageResource(R.drawable.setting_item_off);
		}
		if (AppSettings.isRamPercentage(this)) {
			ramPercentageSwitch.setImageResource(R.drawable.setting_item_on);
		} else {
			ramPercentageSwitch.setImageResource(R.drawable.setting_item_off);
		}
		if (AppSettings.isJunkReminder(this)) {
			junkReminderSwitch.setImageResource(R.drawable.setting_item_on);
		} else {
			junkReminderSwitch.setImageResource(R.drawable.setting_item_off);
		}
		
		if (AppSettings.isRamReminder(this)) {
			ramReminderIcon.setImageResource(R.drawable.setting_item_on);
		} else {
			ramReminderIcon.setImageResource(R.drawable.setting_item_off);
		}
		
		if (AppSettings.isFileReminder(this)) {
			fileReminderIcon.setImageResource(R.drawable.setting_item_on);
		} else {
			fileReminderIcon.setImageResource(R.drawable.setting_item_off);
		}
		
		if (AppSettings.isApkReminder(this)) {
			apkReminderIcon.setImageResource(R.drawable.setting_item_on);
		} else {
			apkReminderIcon.setImageResource(R.drawable.setting_item_off);
		}
		
		if (AppSettings.isShortCut(this)) {
			shortcutCheckIcon.setImageResource(R.drawable.setting_item_on);
		} else {
			shortcutCheckIcon.setImageResource(R.drawable.setting_item_off);
		}
		
		// Any stored unit other than Fahrenheit, compared case-insensitively, shows the Celsius
		// icon.
		if ("Fahrenheit".equalsIgnoreCase(AppSettings.getTemperatureUnit(this))) {
			temperatureUnitIcon.setImageResource(R.drawable.temparature_f);
		} else {
			temperatureUnitIcon.setImageResource(R.drawable.temparature_c);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// Clicking a row or its icon behaves the same; ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.rl_notify_view:
			toggleNotification();
			break;
		case R.id.iv_notification:
			toggleNotification();
			break;
		// Download speed and RAM percentage are toggled inline: the stored value is flipped and
		// the image set to match.
		case R.id.iv_download:
			if (AppSettings.isDownloadSpeed(this)) {
				AppSettings.setDownloadSpeed(this, false);
				downloadSwitch.setImageResource(R.drawable.setting_item_off);
			} else {
				AppSettings.setDownloadSpeed(this, true);
				downloadSwitch.setImageResource(R.drawable.setting_item_on);
			}
			
			break;
		case R.id.iv_ram_percentage:
			if (AppSettings.isRamPercentage(this)) {
				AppSettings.setRamPercentage(this, false);
				ramPercentageSwitch.setImageResource(R.drawable.setting_item_off);
			} else {
				AppSettings.setRamPercentage(this, true);
				ramPercentageSwitch.setImageResource(R.drawable.setting_item_on);
			}
			
			break;
		case R.id.rl_reminder_view:
			toggleJunkReminder();
			break;
		case R.id.iv_junk_reminder:
			toggleJunkReminder();
			break;
		case R.id.rl_reminder_view_ram:
			toggleRamReminder();
			break;
		case R.id.iv_ram_reminder:
			toggleRamReminder();
			break;
		case R.id.rl_reminder_view_file:
			toggleFileReminder();
			break;
		case R.id.iv_file_reminder:
			toggleFileReminder();
			break;
		case R.id.rl_reminder_view_apk:
			toggleApkReminder();
			break;
		case R.id.iv_apk_reminder:
			toggleApkReminder();
			break;
		case R.id.procedure_ignore_list_layout:
			startActivity(new Intent(this, AppKeepActivity.class));
			break;
		case R.id.cache_ignore_list_layout:
			startActivity(new Intent(this, CacheWhiteActivity.class));
			break;
		// Turning the shortcut on also calls createShortcut; turning it off only clears the
		// setting.
		case R.id.rv_creat_a_shortcut:
			if (AppSettings.isShortCut(this)) {
				AppSettings.setShortCut(this, false);
				shortcutCheckIcon.setImageResource(R.drawable.setting_item_off);
			} else {
				AppSettings.setShortCut(this, true);
				createShortcut();
				shortcutCheckIcon.setImageResource(R.drawable.setting_item_on);
			}
			break;
		case R.id.rv_creat_a_shortcut_check:
			if (AppSettings.isShortCut(this)) {
				AppSettings.setShortCut(this, false);
				shortcutCheckIcon.setImageResource(R.drawable.setting_item_off);
			} else {
				AppSettings.setShortCut(this, true);
				createShortcut();
				shortcutCheckIcon.setImageResource(R.drawable.setting_item_on);
			}
			break;
		case R.id.rl_tempunit_view:
			toggleTemperatureUnit();
			break;
		case R.id.iv_temparature_unit:
			toggleTemperatureUnit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flips between Fahrenheit and Celsius, where any value other than Fahrenheit counts as
	 * Celsius, then sends NotificationService a new start request if notifications are on.
	 */
	private void toggleTemperatureUnit() {
		if ("Fahrenheit".equalsIgnoreCase(AppSettings.getTemperatureUnit(SettingsActivity.this))) {
			AppSettings.setTemperatureUnit(SettingsActivity.this, "Celsius");
			temperatureUnitIcon.setImageResource(R.drawable.temparature_c);
		} else {
			AppSettings.setTemperatureUnit(SettingsActivity.this, "Fahrenheit");
			temperatureUnitIcon.setImageResource(R.drawable.temparature_f);
		}
		boolean isNotificationToggle = AppSettings.isNotificationToggle(this);
		if (isNotificationToggle) {
			startService(new Intent(this, NotificationService.class));
		}
	}
	
	/**
	 * Flips the stored flag and keeps the service, switch image and interval control in step: off
	 * stops NotificationService and disables the seek bar, on starts it and enables the seek bar.
	 */
	private void toggleNotification() {
		if (AppSettings.isNotificationToggle(SettingsActivity.this)) {
			AppSettings.setNotificationToggle(SettingsActivity.this, false);
			notificationSwitch.setImageResource(R.drawable.setting_item_off);
			stopService(new Intent(this, NotificationService.class));
			updateTimeSeekBar.setEnabled(false);
			updateTimeText.setVisibility(View.GONE);
		} else {
			AppSettings.setNotificationToggle(SettingsActivity.this, true);
			notificationSwitch.setImageResource(R.drawable.setting_item_on);
			startService(new Intent(this, NotificationService.class));
			updateTimeSeekBar.setEnabled(true);
			updateTimeText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each reminder toggle reads the current value, stores its opposite and sets the matching on
	 * or off image.
	 */
	private void toggleJunkReminder() {
		if (AppSettings.isJunkReminder(SettingsActivity.this)) {
			AppSettings.setJunkReminder(SettingsActivity.this, false);
			junkReminderSwitch.setImageResource(R.drawable.setting_item_off);
		} else {
			AppSettings.setJunkReminder(SettingsActivity.this, true);
			junkReminderSwitch.setImageResource(R.drawable.setting_item_on);
		}
	}
	
	private void toggleRamReminder() {
		if (AppSettings.isRamReminder(SettingsActivity.this)) {
			AppSettings.setRamReminder(SettingsActivity.this, false);
			ramReminderIcon.setImageResource(R.drawable.setting_item_off);
		} else {
			AppSettings.setRamReminder(SettingsActivity.this, true);
			ramReminderIcon.setImageResource(R.drawable.setting_item_on);
		}
	}
	
	private void toggleFileReminder() {
		if (AppSettings.isFileReminder(SettingsActivity.this)) {
			AppSettings.setFileReminder(SettingsActivity.this, false);
			fileReminderIcon.setImageResource(R.drawable.setting_item_off);
		} else {
			AppSettings.setFileReminder(SettingsActivity.this, true);
			fileReminderIcon.setImageResource(R.drawable.setting_item_on);
		}
	}
	
	private void toggleApkReminder() {
		if (AppSettings.isApkReminder(SettingsActivity.this)) {
			AppSettings.setApkReminder(SettingsActivity.this, false);
			apkReminderIcon.setImageResource(R.drawable.setting_item_off);
		} else {
			AppSettings.setApkReminder(SettingsActivity.this, true);
			apkReminderIcon.setImageResource(R.drawable.setting_item_on);
		}
	}
	
	/**
	 * Guarded by shortcutCreated, so ShortcutHelper.addShortcut runs at most once per activity
	 * instance, passed the class name of ClearShortcutActivity as a string; repeats only show a
	 * toast.
	 */
	private void createShortcut() {
		if (!shortcutCreated) {
			shortcutCreated = true;
			ShortcutHelper.addShortcut(getApplicationContext(), "com.melnovio.fast.clean.activity.ClearShortcutActivity");
			Toast.makeText(SettingsActivity.this, R.string.QuickSettings_shortcut_create, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(SettingsActivity.this, R.string.shortcut_created, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Updates only the label while dragging; nothing is saved until onStopTrackingTouch. A
	 * progress outside 0 to 4 would leave the label unchanged.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		switch (progress) {
			case 0:
				updateTimeText.setText("20s");
				break;
			case 1:
				updateTimeText.setText("30s");
				break;
			case 2:
				updateTimeText.setText("40s");
				break;
			case 3:
				updateTimeText.setText("50s");
				break;
			case 4:
				updateTimeText.setText("60s");
				break;

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
			
	}

	/**
	 * Saves the chosen interval when the user lets go: the label under update_time and the
	 * position under update_process, both in the notification preferences, then broadcasts
	 * notification_update_time_set.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		 
			int progress = updateTimeSeekBar.getProgress();
			String time = null;
			// Same mapping as onProgressChanged; with a maximum of 4 one case always matches, so
			// time is never left null.
			switch (progress) {
				case 0:
					time = "20s";
					break;
				case 1:
					time = "30s";
					break;
				case 2:
					time = "40s";
					break;
				case 3:
					time = "50s";
					break;
				case 4:
					time = "60s";
					break;
			}
			SharedPreferences notifySp = getSharedPreferences("notification", MODE_PRIVATE);
			// commit writes synchronously, so both values are stored before the broadcast is sent.
			notifySp.edit().putString("update_time", time).commit();
			notifySp.edit().putInt("update_process", progress).commit();
			Intent intent = new Intent();
			intent.setAction("notification_update_time_set");
			sendBroadcast(intent);
	}
}
