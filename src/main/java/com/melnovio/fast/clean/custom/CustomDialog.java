/*
 * Builds a styled dialog from one inflated layout whose title panel, message, custom-view area and
 * buttons each become visible only when their setter is called. The setters work on the content
 * view, and show attaches that view to the dialog before showing it. A button given no listener
 * falls back to this object's onClick, which dismisses the dialog.
 */
package com.melnovio.fast.clean.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;

/**
 * @ClassName: CustomDialog
 * @Description: 统一风格dialog
 *
 */
public final class CustomDialog implements View.OnClickListener{
	
	private View contentView;
	private Dialog dialog;
	
	public CustomDialog(final Context context) {
		// The custom_dialog style is applied to the dialog, and the layout is inflated with no
		// parent so that it is attached only in show.
		this.dialog = new Dialog(context, R.style.custom_dialog);
		this.contentView = View.inflate(context, R.layout.custom_dialog_layout_2, null);
	}
	
	public final void disableCancel() {
		dialog.setCancelable(false);
	}
	
	public final void setTitle(final int resId){
		View topPanel = contentView.findViewById(R.id.topPanel);
		topPanel.setVisibility(View.VISIBLE);
		
		TextView titleView = (TextView)contentView.findViewById(R.id.alertTitle);
		titleView.setText(resId);
	}
	
	/**
	 * Both button setters reveal the shared button panel, so setting just one side still shows the
	 * panel.
	 */
	public final void setLeftButton(final int resId, View.OnClickListener listener){
		View buttonPanel = contentView.findViewById(R.id.buttonPanel);
		buttonPanel.setVisibility(View.VISIBLE);
		
		Button button = (Button)contentView.findViewById(R.id.button1);
		button.setText(resId);
		if(listener == null) {
			button.setOnClickListener(this);
		} else {
			button.setOnClickListener(listener);
		}
		button.setVisibility(View.VISIBLE);
	}
	
	public final void setOnCancelListener(DialogInterface.OnCancelListener listener){
		dialog.setOnCancelListener(listener);
	}
	
	/**
	 * Each call appends another child, so calling twice shows both views.
	 */
	public final void addCustomView(View view){
		LinearLayout layout = (LinearLayout)contentView.findViewById(R.id.view_layout);
		layout.addView(view);
		layout.setVisibility(View.VISIBLE);
	}
	
	public final void setMessage(final CharSequence message){
		TextView textView = (TextView)contentView.findViewById(R.id.message);
		textView.setText(message);
		textView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The content view is set here, so everything configured beforehand is in place when the
	 * dialog appears.
	 */
	public final void show(){
		dialog.setContentView(contentView);
		dialog.show();
	}

	public final void setMessage(final int resId){
		TextView textView = (TextView)contentView.findViewById(R.id.message);
		textView.setText(resId);
		textView.setVisibility(View.VISIBLE);
	}
	
	public final void setRightButton(final int resId, View.OnClickListener listener){
		View buttonPanel = contentView.findViewById(R.id.buttonPanel);
		buttonPanel.setVisibility(View.VISIBLE);
		
		Button button = (Button)contentView.findViewById(R.id.button2);
		button.setText(resId);
		if(listener == null) {
			button.setOnClickListener(this);
		} else {
			button.setOnClickListener(listener);
		}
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
