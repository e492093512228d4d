/*
 * Builds a styled dialog for one app from an inflated layout. Its title panel, icon, uninstall
 * button, custom-view area and buttons appear only when their setters run. show attaches the
 * content view and shows the dialog. The left button, and any control given no listener, uses this
 * object's onClick, which dismisses the dialog.
 */
package com.melnovio.fast.clean.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;

/**
 * @ClassName: UninstallDialog
 * @Description: 统一风格dialog
 *
 */
public final class UninstallDialog implements View.OnClickListener{
	
	private View contentView;
	private Dialog dialog;
	
	
	public UninstallDialog(final Context context) {
		this.dialog = new Dialog(context, R.style.custom_dialog);
		this.contentView = View.inflate(context, R.layout.custom_dialog_layout_3, null);
	}
	
	/**
	 * Reveals the title panel and fills it from the dialog_tip_detail string. setTitle does the
	 * same with caller text, and whichever runs last wins.
	 */
	public final void setDefaultTitle() {
		View topPanel = contentView.findViewById(R.id.topPanel);
		topPanel.setVisibility(View.VISIBLE);
		
		TextView titleView = (TextView)contentView.findViewById(R.id.alertTitle);
		titleView.setText(R.string.dialog_tip_detail);
	}
	
	/**
	 * Shares the title panel with the title setters, so an icon alone still shows the panel.
	 */
	public final void setIcon(Drawable icon){
		View topPanel = contentView.findViewById(R.id.topPanel);
		topPanel.setVisibility(View.VISIBLE);
		
		ImageView iconView = (ImageView)contentView.findViewById(R.id.alertIcon);
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageDrawable(icon);
	}
	
	/**
	 * The uninstall control is an image with no text, and when its listener is null it falls back
	 * to dismissing.
	 */
	public final void setUninstallListener(View.OnClickListener listener){
		ImageView uninstallView = (ImageView)contentView.findViewById(R.id.button_uninstall_app);
		uninstallView.setVisibility(View.VISIBLE);
		
		if(listener == null) {
			uninstallView.setOnClickListener(this);
		} else {
			uninstallView.setOnClickListener(listener);
		}
	}
	
	/**
	 * Each call appends another child to the same area.
	 */
	public final void addCustomView(View view){
		LinearLayout layout = (LinearLayout)contentView.findViewById(R.id.view_layout);
		layout.addView(view);
		layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the title text.
	 */
	public final void setTitle(final CharSequence title){
		View topPanel = contentView.findViewById(R.id.topPanel);
		topPanel.setVisibility(View.VISIBLE);
		
		TextView titleView = (TextView)contentView.findViewById(R.id.alertTitle);
		titleView.setText(title);
	}
	
	/**
	 * The content view is attached here, so setters called beforehand are already applied.
	 */
	public final void show(){
		dialog.setContentView(contentView);
		dialog.show();
	}

	public final void setRightButton(final CharSequence text, View.OnClickListener listener){
		View buttonPanel = contentView.findViewById(R.id.buttonPanel);
		buttonPanel.setVisibility(View.VISIBLE);
		
		Button button = (Button)contentView.findViewById(R.id.button2);
		button.setText(text);
		if(listener == null) {
			button.setOnClickListener(this);
		} else {
			button.setOnClickListener(listener);
		}
		button.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Takes no listener, so this button only dismisses the dialog.
	 */
	public final void setLeftButton(final CharSequence text){
		View buttonPanel = contentView.findViewById(R.id.buttonPanel);
		buttonPanel.setVisibility(View.VISIBLE);
		
		Button button = (Button)contentView.findViewById(R.id.button1);
		button.setText(text);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);
	}
	
	public final void dismiss(){
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
