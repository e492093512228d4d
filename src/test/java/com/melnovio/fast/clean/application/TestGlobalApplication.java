package com.melnovio.fast.clean.application;

import com.melnovio.fast.clean.Host;

/**
 * Robolectric makes the application anew for every test (and uses this class, by its name, in place of
 * GlobalApplication), while Parse keeps its static state: clear it before GlobalApplication runs.
 */
public class TestGlobalApplication extends GlobalApplication {

    @Override
    public void onCreate() {
        Host.resetParse();
        super.onCreate();
    }
}
