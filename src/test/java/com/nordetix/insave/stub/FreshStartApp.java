package com.nordetix.insave.stub;

import com.nordetix.insave.MyApp;

/**
 * MyApp as each test starts it. The image loader that the previous test set up is let go here,
 * just before MyApp sets it up again, as a new process would have it: a late answer to one of the
 * previous test's threads, run while Robolectric sets up the next test, still finds it set up.
 */
public class FreshStartApp extends MyApp {

    @Override
    public void onCreate() {
        // There is none to let go on the first test. MyApp's onCreate then sets the loader up
        // again.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        super.onCreate();
    }
}
