/*
 * Keeps ActionItems in the order they were added and builds the views only when show runs. Items
 * added after show appear only on the next show. Each show creates a new PopupWindow and replaces
 * the field, so dismiss acts on the latest window and needs show to have run first.
 */
package com.melnovio.fast.clean.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;

import java.util.ArrayList;

/**
 * A small menu shown under the view it was made for. Each added item is one row of text; a tap
 * calls that item's listener, which dismisses the popup itself.
 */
public final class ActionPopup {
	private View anchor;
	private PopupWindow popupWindow;
	private ArrayList items = new ArrayList();

	public ActionPopup(View anchor) {
		this.anchor = anchor;
	}

	public final void addItem(ActionItem item) {
		items.add(item);
	}

	public final void show() {
		Context context = anchor.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.color.action_popup_bg);
		// One padding value is applied to all four sides of every row.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.action_popup_item_padding);
		for (int i = 0; i < items.size(); i++) {
			ActionItem item = (ActionItem) items.get(i);
			TextView itemView = new TextView(context);
			itemView.setText(item.getTitle());
			itemView.setTextColor(context.getResources().getColor(R.color.action_popup_text));
			itemView.setPadding(padding, padding, padding, padding);
			itemView.setOnClickListener(item.getOnClickListener());
			layout.addView(itemView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Focusable, so the popup takes input while it is open.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background, together with setOutsideTouchable, lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// The offsets move the popup from the anchor's bottom-left corner. For a 200x80 anchor it
		// moves 100 px right and 40 px up, so the popup starts at the anchor's centre.
		popupWindow.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2);
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}
}
