/*
 * Runs once per process before any screen, filling the static fields that other code reads;
 * getInstance and the InterstitialHelperBase fields stay null until onCreate has run.
 */
package com.mivorio.dev680484.app706808;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The app's Application: gives static code its context and registers the interstitial helper's
 * audio receiver once.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // FeatureFlags and PermissionHelper reach the app's services through this reference.
        instance = this;

        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // DashboardTest sends its playback broadcasts through this same manager.
        InterstitialHelperBase.localBroadcastManager.registerReceiver(
                InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
