// Stand-in for the skymob ad SDK's interstitial listener.
package com.xgame.skymob.helper;

public interface AdsListener {

    void OnOpendListener(String adsname, String placement);

    void OnDismissListener(String adsname, String placement);

    void OnFailedListener(String adsname, String placement, String error);
}
