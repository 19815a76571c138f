/*
 * Checks the set-as-wallpaper action of the photo index and the photo viewer under Robolectric.
 * Each test prepares the storage permission or rationale state, triggers the wallpaper item and
 * checks what follows. That is either a chooser wrapping ACTION_ATTACH_DATA with a media store URI
 * plus a copied file, a permission request, or a wallpaper set directly. The URIs come from
 * MediaStoreStandIn, registered in AppStart.startLauncher, whose ids count from 1 in insert order.
 */
package com.mivorio.dev680484.app706808;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Group id of the wallpaper item in the context menu, matched by Screens.pickContextItem.
     */
    private static final int WALLPAPER = 1;

    @Test
    public void indexWallpaperCopiesPhotoAndOffersItsMediaStoreUri() throws Exception {
        Gallery114749 index = Screens.openIndex();
        // Granting the write permission first skips the request path, so picking the item goes
        // straight to the copy and the chooser.
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View item = index.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // Copies are expected in a Ballet Wallpaper folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ballet Wallpaper");

        Screens.pickContextItem(item, WALLPAPER);
        Intent attach = Screens.chosen(index);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content://media/external/images/media/1", attach.getData().toString());
        assertArrayEquals(Screens.asset("Gallery114749/gallery_0/photo_2.jpg"),
                Screens.bytes(new FileInputStream(new File(folder, "wallpaper.jpg"))));

        // A second pick of the same photo writes a new file, wallpaper1.jpg, rather than
        // overwriting wallpaper.jpg, and inserts a second media row, so the id is 2.
        Screens.pickContextItem(item, WALLPAPER);
        assertEquals("content://media/external/images/media/2", Screens.chosen(index).getData().toString());
        assertArrayEquals(Screens.asset("Gallery114749/gallery_0/photo_2.jpg"),
                Screens.bytes(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
    }

    @Test
    public void withNoSetAsAppNorSettingsWallpaperIsSetAndToastWaitsForBroadcast() throws Exception {
        Gallery114749 index = Screens.openIndex();
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checks on, starting an intent that no registered activity handles fails,
        // which stands for a phone with neither a set-as app nor a settings screen.
        shadowOf(index.getApplication()).checkActivities(true);

        Screens.pickContextItem(index.recyclerView.findViewHolderForAdapterPosition(0).itemView, WALLPAPER);
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast appears yet; it waits for the wallpaper-changed broadcast, which idling after
        // sendBroadcast delivers.
        assertNull(ShadowToast.getLatestToast());

        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionIndexAsksWithCodeTwoAndGrantContinues() throws Exception {
        Gallery114749 index = Screens.openIndex();
        Screens.pickContextItem(index.recyclerView.findViewHolderForAdapterPosition(0).itemView, WALLPAPER);

        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Takes the permission screen's intent off the queue so that Screens.chosen reads the
        // chooser started after the grant.
        shadowOf(index).getNextStartedActivity(); // the phone's permission screen
        // A granted result for request code 2 resumes the wallpaper action that was waiting on the
        // permission.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(index).getAction());
    }

    @Test
    public void viewerRationaleOkAsksWithCodeTwoAndGrantContinues() throws Exception {
        Gallery114749 index = Screens.openIndex();
        index.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        Gallery114749_Content viewer = Screens.next(index, Gallery114749_Content.class).get();
        // With the rationale due, the menu action first shows an explaining dialog rather than
        // requesting at once.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(viewer).getNextStartedActivity(); // the phone's permission screen
        viewer.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The id is 1 because this is the first insert into the media store in this test.
        assertEquals("content://media/external/images/media/1", Screens.chosen(viewer).getData().toString());
    }
}
