package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens after the interstitial ad, as its helper decides.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /**
     * The intent starts only when the helper runs the action, and AdState may hold that until the
     * ad closes.
     */
    public static void start(final Activity activity, final Intent intent) {
        new InterstitialHelper(activity).showThenRun(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
