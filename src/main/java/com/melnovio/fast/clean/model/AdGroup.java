package com.melnovio.fast.clean.model;

import java.util.ArrayList;

/**
 * One group of the recommended-apps list; one AdItem of it is shown.
 */
public final class AdGroup {
	private ArrayList items;

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
}
