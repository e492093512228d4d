package com.melnovio.fast.clean.menu;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One row of a MenuListController popup. A row with a click listener hands the tap to it;
 * otherwise the popup closes and the action runs.
 */
public class MenuEntry {

    private String title;
    private Drawable icon;
    private Runnable action;
    private View.OnClickListener clickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Runnable getAction() {
        return action;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
