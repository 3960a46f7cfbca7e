/*
 * Stores the Application instance statically in onCreate, so getRCApplicationContext returns it
 * and is null before onCreate runs.
 */
package com.nordetix.apps;

import android.app.Application;
import android.content.Context;

public class RCApplication extends Application {
    private static Context mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    public static final Context getRCApplicationContext() {
        return mApplication;
    }
}
