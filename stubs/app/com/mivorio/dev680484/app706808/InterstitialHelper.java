package com.mivorio.dev680484.app706808;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: it never loads an ad, so none can show and
 * InterstitialHelperBase.showThenRun runs the caller's action at once.
 */
public final class InterstitialHelper extends InterstitialHelperBase {
    private final Activity activity;

    public InterstitialHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean showInterstitial(Activity activity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.ON_DISMISS_OR_FAILURE;
    }

    @Override
    protected boolean canShow() {
        return isLoaded() && interstitialEnabled;
    }

    @Override
    protected boolean canDisplay() {
        return canShow() && !activity.isFinishing();
    }

    @Override
    protected void load() {
    }
}
