// Stand-in for the skymob ad SDK's banner listener.
package com.xgame.skymob.helper;

public interface BannerAdsListener {

    void OnLoadedListener();

    void OnDismissListener();

    void OnFailedListener(String error);

    void OnOpendListener();
}
