/*
 * Base for interstitial ad helpers that hold a caller's action back around an ad. showThenRun
 * stores a Runnable and, depending on the subclass's getState() value, runs it at once, after
 * dismissal, or after dismissal or failure. Each trigger runs the action at most once, because
 * runPendingAction clears it after running, and each also refreshes AdBanner. Static fields hold
 * shared context and audio-playback state, which the nested receiver updates when playback pauses.
 */
package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem pendingAudio;
    static boolean awaitingAudio;
    static LocalBroadcastManager localBroadcastManager;
    boolean interstitialEnabled = true;

    private Runnable pendingAction;

    private void runPendingAction() {
        // Clearing after the run makes repeated triggers harmless: a second call finds null and
        // does nothing.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"".equals(intent.getAction())) {
                return;
            }

            String action = intent.getStringExtra("");
            switch (AudioService.PlaybackState.valueOf(action)) {
                case Paused:
                    // Only the first Paused broadcast after awaitingAudio is set stores the item,
                    // because the flag is cleared right away.
                    if (awaitingAudio) {
                        pendingAudio = intent.getParcelableExtra("");
                        awaitingAudio = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean showInterstitial(Activity activity);

    // Stores the action and runs it now or later, depending on the current state.
    public final boolean showThenRun(Runnable pendingAction) {
        this.pendingAction = pendingAction;

        // BEFORE_SHOW runs the action ahead of the ad, so the check below then finds nothing left
        // to run and only refreshes the banner again.
        if (getState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }

        boolean canShow = canDisplay();

        // When no ad can be shown, the action runs now rather than waiting for a dismissal that
        // will not come. The return value is canDisplay(), so true means the action may still be
        // waiting on onAdDismissed or onAdFailed.
        if (!canShow || getState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }

        return canShow;
    }

    protected abstract boolean isLoaded();

    protected abstract int getState();

    protected abstract boolean canShow();

    protected abstract boolean canDisplay();

    protected abstract void load();

    protected final void onAdDismissed() {
        // Both dismissal states release the action here; ON_DISMISS_OR_FAILURE is the only state
        // that onAdFailed also honours.
        if (getState() == AdState.ON_DISMISS || getState() == AdState.ON_DISMISS_OR_FAILURE) {
            runPendingAction();
        }

        AdBanner.refresh();
    }

    protected final void onAdFailed() {
        if (getState() == AdState.ON_DISMISS_OR_FAILURE) {
            runPendingAction();
        }

        AdBanner.refresh();
    }
}
