package com.mivorio.dev680484.app706808;

/**
 * When an interstitial's pending action runs, as InterstitialHelperBase.getState answers.
 */
public final class AdState {
    /**
     * BEFORE_SHOW and AFTER_SHOW run the action at once; the other two wait for the ad's
     * callbacks.
     */
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_FAILURE = 3;

    private AdState() {
    }
}
