/*
 * Builds a popup menu from MenuEntry objects and drops it down below an anchor view. The
 * constructor inflates the popup layout once and wraps it in a focusable PopupWindow sized to its
 * content. Each addEntry call inflates one row into the shared container. showMenu, dismissMenu
 * and isShowing act on that single window, so entries are added first and the menu is then shown.
 */
package com.melnovio.fast.clean.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;

/**
 * A popup list shown below its anchor view. Each added entry becomes one row, in the order
 * added. A tap outside the popup closes it.
 */
public class MenuListController {

    private View anchor;
    private LinearLayout container;
    private PopupWindow popup;

    public MenuListController(View anchor) {
        this.anchor = anchor;
        Context context = anchor.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_list_popup, null);
        container = (LinearLayout) contentView.findViewById(R.id.menu_list_container);
        // The last argument makes the window focusable, so it takes key events such as Back while
        // it is open.
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with setOutsideTouchable lets an outside tap dismiss the
        // popup; the transparent colour leaves the layout's own look unchanged.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void addEntry(final MenuEntry entry) {
        // Inflating against the container with attach false gives the row the container's layout
        // params; the row is added only by addView below.
        View row = LayoutInflater.from(anchor.getContext()).inflate(R.layout.menu_list_item,
                container, false);
        ImageView iconView = (ImageView) row.findViewById(R.id.menu_item_icon);
        TextView titleView = (TextView) row.findViewById(R.id.menu_item_title);
        titleView.setText(entry.getTitle());
        if (entry.getIcon() != null) {
            iconView.setImageDrawable(entry.getIcon());
        } else {
            // Without an icon the image view is removed from the layout rather than left as an
            // empty gap.
            iconView.setVisibility(View.GONE);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with their own listener close the popup themselves
                if (entry.getClickListener() != null) {
                    entry.getClickListener().onClick(v);
                } else {
                    // The popup closes before the action runs. An entry without a click listener
                    // must carry an action, because getAction() is run here without a check.
                    dismissMenu();
                    entry.getAction().run();
                }
            }
        });
        container.addView(row);
    }

    public void showMenu() {
        popup.showAsDropDown(anchor);
    }

    public void dismissMenu() {
        popup.dismiss();
    }

    /**
     * Does exactly what dismissMenu does.
     */
    public void hiddenMenu() {
        dismissMenu();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
