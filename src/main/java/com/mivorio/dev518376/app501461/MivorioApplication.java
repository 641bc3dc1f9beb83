/*
 * Keeps the running Application in a static field set in onCreate, so static helpers without a
 * Context can reach it; getInstance returns null before then.
 */
package com.mivorio.dev518376.app501461;

import android.app.Application;

/**
 * The app's Application, reachable from code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
