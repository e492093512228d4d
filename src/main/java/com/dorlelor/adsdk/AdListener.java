package com.dorlelor.adsdk;

/**
 * Told when an ad click has reached the store.
 */
public interface AdListener {

	void onAdClicked();
}
