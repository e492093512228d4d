/*
 * Runs when the scan-end animation finishes and switches DailyClearActivity from the scanning view
 * to the results. It stops the radar, starts a HeaderShrinkTask thread to shrink the header, then
 * fills each junk row (cache, depth, ad, APK, big file, log, thumbnails, empty folder) with its
 * formatted total and, where that row's adapter or info holds items, shows its content and makes
 * its title clickable. Every value is read from fields the activity filled beforehand.
 */
package com.melnovio.fast.clean.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.util.SizeFormatter;

final class ScanEndAnimationListener implements Animation.AnimationListener {
	final DailyClearActivity activity;

	ScanEndAnimationListener(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		DailyClearActivity.stopRadarAnimation(activity);
		activity.radarLayout.setVisibility(View.GONE);
		activity.totalCacheSizeLayout.setVisibility(View.VISIBLE);
		// Height and text size are captured here on the UI thread before the shrink thread starts;
		// every shrink step divides from these values.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.clearHeaderLayout.getLayoutParams();
		final int height = params.height;
		final float textSize = activity.totalSizeTextView.getTextSize();

		// The shrink runs on its own thread, which posts each step back to the UI thread, so the
		// row setup below does not wait for it.
		new Thread(new HeaderShrinkTask(this, params, height, textSize)).start();

		// Sets the clear button's label to the one_clear_button string now that results are shown.
		activity.clearButton.setText(R.string.one_clear_button);

		DailyClearActivity.bindJunkCounts(activity);

		activity.updateSelectedSizeText();

		activity.cacheSizeTextView.setVisibility(View.VISIBLE);
		// Each row's size text is made visible and filled with SizeFormatter.formatSizeWithDecimal
		// applied to the total the activity holds for that row.
		activity.cacheSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.cacheSizeTotal));

		// A null adapter counts as empty: the title stays unclickable and the content layout's
		// visibility is left as it was. Cache and APK rows check getGroupCount, while depth, ad
		// and big-file rows check getCount.
		if (activity.cacheAdapter != null && activity.cacheAdapter.getGroupCount() > 0) {
			activity.cacheClearLayout.setVisibility(View.VISIBLE);
			activity.cacheTitleLayout.setClickable(true);
		} else {
			activity.cacheTitleLayout.setClickable(false);
		}

		activity.depthSizeTextView.setVisibility(View.VISIBLE);
		activity.depthSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.depthSizeTotal));

		if (activity.depthAdapter != null && activity.depthAdapter.getCount() > 0) {
			activity.depthClearLayout.setVisibility(View.VISIBLE);
			activity.depthTitleLayout.setClickable(true);
		} else {
			activity.depthTitleLayout.setClickable(false);
		}

		activity.adSizeTextView.setVisibility(View.VISIBLE);
		activity.adSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.adSizeTotal));

		if (activity.adAdapter != null && activity.adAdapter.getCount() > 0) {
			activity.adClearLayout.setVisibility(View.VISIBLE);
			activity.adTitleLayout.setClickable(true);
		} else {
			activity.adTitleLayout.setClickable(false);
		}

		activity.apkSizeTextView.setVisibility(View.VISIBLE);
		activity.apkSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.apkSizeTotal));
		activity.apkDuigouImageView.setVisibility(View.GONE);

		if (activity.apkAdapter != null && activity.apkAdapter.getGroupCount() > 0) {
			activity.apkExpandLayout.setVisibility(View.VISIBLE);
			activity.apkTitleLayout.setClickable(true);
		} else {
			activity.apkTitleLayout.setClickable(false);
		}

		activity.bigFileSizeTextView.setVisibility(View.VISIBLE);
		activity.bigFileSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.bigFileSizeTotal));

		activity.bigFileDuigouImageView.setVisibility(View.GONE);

		if (activity.bigFileAdapter != null && activity.bigFileAdapter.getCount() > 0) {
			activity.bigFileClearLayout.setVisibility(View.VISIBLE);
			activity.bigFileTitleLayout.setClickable(true);
		} else {
			activity.bigFileTitleLayout.setClickable(false);
		}

		// logFilePaths is read here before the null check below, so it must already be non-null
		// when this runs.
		activity.logCountTextView.setText("" + activity.logFilePaths.size());
		activity.logSizeTextView.setVisibility(View.VISIBLE);
		activity.logSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.logSizeAll));

		// Log, thumbnail and empty-folder rows also set their checkbox: checked when there is
		// something to clean, unchecked otherwise.
		if (activity.logFilePaths != null && activity.logFilePaths.size() > 0) {
			activity.logContentLayout.setVisibility(View.VISIBLE);
			activity.logTitleLayout.setClickable(true);
			activity.logCheckBox.setChecked(true);
		} else {
			activity.logTitleLayout.setClickable(false);
			activity.logCheckBox.setChecked(false);
		}

		// The thumbnails row takes its count from thumbnailsInfo. When that is empty, the row is hidden
		// and the count reset to "0".
		if (activity.thumbnailsInfo != null && activity.thumbnailsInfo.getCount() > 0L) {
			activity.thumbnailsContentLayout.setVisibility(View.VISIBLE);
			activity.thumbnailsCountTextView.setText("" + activity.thumbnailsInfo.getCount());
			activity.thumbnailsTitleLayout.setClickable(true);
			activity.thumbnailsCheckBox.setChecked(true);
		} else {
			activity.thumbnailsContentLayout.setVisibility(View.GONE);
			activity.thumbnailsCountTextView.setText("0");
			activity.thumbnailsTitleLayout.setClickable(false);
			activity.thumbnailsCheckBox.setChecked(false);
		}

		// The size text is shown whether or not any thumbnails were found.
		activity.thumbnailsSizeTextView.setVisibility(View.VISIBLE);
		activity.thumbnailsSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.thumbnailsSizeAll));

		// The empty-folder row takes its count from emptyFolderInfo's file list. Unlike the
		// thumbnails row, its empty case leaves the content layout's visibility unchanged.
		if (activity.emptyFolderInfo != null && activity.emptyFolderInfo.getFiles() != null && activity.emptyFolderInfo.getFiles().size() > 0) {
			activity.emptyFolderContentLayout.setVisibility(View.VISIBLE);
			activity.emptyFolderCountTextView.setText("" + activity.emptyFolderInfo.getFiles().size());
			activity.emptyFolderTitleLayout.setClickable(true);
			activity.emptyFolderCheckBox.setChecked(true);
		} else {
			activity.emptyFolderCountTextView.setText("0");
			activity.emptyFolderTitleLayout.setClickable(false);
			activity.emptyFolderCheckBox.setChecked(false);
		}

		activity.emptyFolderSizeTextView.setVisibility(View.VISIBLE);
		activity.emptyFolderSizeTextView.setText(SizeFormatter.formatSizeWithDecimal(activity.emptyFolderSizeAll));

		if (activity.cacheSizeTotal + activity.emptyFolderSizeAll + activity.thumbnailsSizeAll + activity.apkSizeTotal + activity.depthSizeTotal + activity.adSizeTotal + activity.logSizeAll + activity.bigFileSizeTotal == 0L && activity.emptyFolderInfo != null && activity.emptyFolderInfo.getFiles() != null) {
			activity.emptyFolderInfo.getFiles().size();
		}
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
