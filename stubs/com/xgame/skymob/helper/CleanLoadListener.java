// Stand-in for the skymob ad SDK's start-up listener (told when SkyNew.start has finished).
package com.xgame.skymob.helper;

public interface CleanLoadListener {

    void OnFinishedListener();

    void OnErrorListener();

    void OnFinishedExcuteListener();
}
