package com.jallato.analyticsconfig;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application, with a stand-in for the analytics service: events go to the log.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
