/*
 * Robolectric tests of the launcher dashboard's share item, of the grid's column count on normal
 * and large screens, of when InterstitialHelperBase runs its pending action, of the audio
 * receiver's flag and of Glide's configuration. Static state such as awaitingAudio is set
 * directly, since the receiver and helper fields live in statics shared across tests.
 */
package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void dashboardShareStartsChooserSharingTheApp() throws Exception {
        Activity dashboard = AppStart.startLauncher();
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals(-1, ((DashboardActivity) dashboard).dashboardIndex);
        assertTrue(((RecyclerView) dashboard.findViewById(R.id.recycler)).getLayoutManager() instanceof ColumnGridLayoutManager);

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent send = Screens.chosen(dashboard);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the text is fixed: the package id after the store link's id parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + dashboard.getPackageName()));
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp-normal")
    public void largeScreenSpanCountKeepsTheFullScreenColumnWidth() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The view is twice as wide as the screen, so the span shows how the manager weighs the
        // screen size.
        recyclerView.layout(0, 0, 2000, 100);

        // Called directly to make the manager recompute its span for the current configuration.
        layoutManager.onAttachedToWindow(recyclerView);
        // A normal-size screen keeps the span it was given.
        assertEquals(2, layoutManager.getSpanCount());

        // A 500 px column over the 1000 px screen: four of them fit the 2000 px view best.
        RuntimeEnvironment.setQualifiers("w1000dp-h800dp-large");
        layoutManager.onAttachedToWindow(recyclerView);
        assertEquals(4, layoutManager.getSpanCount());
    }

    @Test
    public void interstitialRunsTheActionOnceWhenItsStateSays() {
        // These states run the action during showThenRun itself; later callbacks must not run it
        // again.
        int[] atOnce = {AdState.BEFORE_SHOW, AdState.AFTER_SHOW};
        for (int state : atOnce) {
            Interstitial ad = new Interstitial(state, true);
            assertTrue(ad.showThenRun(ad));
            assertEquals(1, ad.runs);
            ad.onAdDismissed();
            ad.onAdFailed();
            assertEquals(1, ad.runs);
        }

        Interstitial onDismiss = new Interstitial(AdState.ON_DISMISS, true);
        onDismiss.showThenRun(onDismiss);
        // ON_DISMISS ignores a failed ad and waits for the dismissal.
        onDismiss.onAdFailed();
        assertEquals(0, onDismiss.runs);
        onDismiss.onAdDismissed();
        assertEquals(1, onDismiss.runs);

        Interstitial onFailure = new Interstitial(AdState.ON_DISMISS_OR_FAILURE, true);
        onFailure.showThenRun(onFailure);
        assertEquals(0, onFailure.runs);
        onFailure.onAdFailed();
        // Failure runs the action; the dismissal after it adds no second run.
        onFailure.onAdDismissed();
        assertEquals(1, onFailure.runs);

        // An ad that cannot show returns false and runs the action at once, whatever its state
        // says.
        Interstitial cannotShow = new Interstitial(AdState.ON_DISMISS, false);
        assertFalse(cannotShow.showThenRun(cannotShow));
        assertEquals(1, cannotShow.runs);
    }

    @Test
    public void onlyAPausedBroadcastEndsTheWaitForAudio() {
        // This is the application's manager, the one MivorioApplication.onCreate registers
        // AudioServiceReceiver with; sendBroadcastSync delivers before returning.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        InterstitialHelperBase.awaitingAudio = true;
        // Playback states travel as enum names; Playing must leave the wait in place.
        manager.sendBroadcastSync(new Intent("").putExtra("", AudioService.PlaybackState.Playing.name()));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        manager.sendBroadcastSync(new Intent("").putExtra("", AudioService.PlaybackState.Paused.name()));
        assertFalse(InterstitialHelperBase.awaitingAudio);
    }

    @Test
    public void glideStartsWithTheManifestModule() throws Exception {
        // getDecodeFormat is private, so reflection reads it; Glide.get builds the singleton on
        // first use.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }

    /** An interstitial whose state and readiness the test sets; it counts the action's runs. */
    private static final class Interstitial extends InterstitialHelperBase implements Runnable {
        private final int state;
        private final boolean ready;
        /**
         * A count rather than a flag, so a second run would show as 2.
         */
        int runs;

        Interstitial(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        public void run() {
            runs++;
        }

        protected boolean showInterstitial(Activity activity) {
            return ready;
        }

        protected boolean isLoaded() {
            return ready;
        }

        protected int getState() {
            return state;
        }

        protected boolean canShow() {
            return ready;
        }

        protected boolean canDisplay() {
            return ready;
        }

        /**
         * Empty, so any load the helper asks for does nothing.
         */
        protected void load() {
        }
    }
}
