package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: follow a screen start as the phone would, and wait for background work.
 */
final class Screens {
    private Screens() {
    }

    /** The start of the launcher, then a tap on its first entry: the photo index. */
    static Gallery114749 openIndex() throws Exception {
        Activity dashboard = AppStart.startLauncher();
        DetachingRecyclerView grid = (DetachingRecyclerView) dashboard.findViewById(R.id.recycler);
        // Position 0 must already be laid out; the idle at the end of startLauncher lets the grid
        // bind it, otherwise the holder is null.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(dashboard, Gallery114749.class).get();
    }

    /** Builds, to resumed, the screen that the activity started last, which must be of the class. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Takes the intent off Robolectric's queue of started activities, so a second call sees
        // the next start, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume; idle then runs what those
        // steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Sleeping lets background threads progress; idle then runs on the main looper what they
        // posted.
        long end = SystemClock.uptimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** Long-presses the view and picks the item of the group in the context menu that opens. */
    static void pickContextItem(View view, int groupId) {
        assertTrue(view.performLongClick());
        idle();
        // Robolectric shows the context menu as an AlertDialog whose adapter rows are the
        // MenuItems.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        // Only the first item of the group is clicked; the group ids are the tests' SHARE and
        // WALLPAPER constants.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getGroupId() == groupId) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        fail("no context menu item of group " + groupId);
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        return bytes(RuntimeEnvironment.getApplication().getAssets().open(path));
    }
}
