/*
 * Checks the share action of the photo index and the photo viewer under Robolectric. Each index
 * test long-presses an entry, picks the share item from its context menu and reads the send intent
 * out of the chooser. It then queries and opens the shared URI through the content resolver and
 * compares the result with the packaged asset.
 */
package com.mivorio.dev680484.app706808;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Group id of the share item in the context menu, matched by Screens.pickContextItem against
     * MenuItem.getGroupId.
     */
    private static final int SHARE = 3;
    /**
     * Base of the URIs the index shares; the asset path is appended, so entry 0 becomes
     * .../Gallery114749/gallery_0/photo_1.jpg.
     */
    private static final String ASSET_URI = "content://com.mivorio.dev680484.app706808.provider.FileAssetProvider/";

    @Test
    public void indexShareStreamsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery114749 index = Screens.openIndex();
        // Entry 0 of the index maps to photo_1.jpg, which the stream URI and the asset read below
        // must both name.
        Screens.pickContextItem(index.recyclerView.findViewHolderForAdapterPosition(0).itemView, SHARE);
        Intent send = Screens.chosen(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ASSET_URI + "Gallery114749/gallery_0/photo_1.jpg", stream.toString());

        byte[] photo = Screens.asset("Gallery114749/gallery_0/photo_1.jpg");
        ContentResolver resolver = index.getContentResolver();
        Cursor cursor = resolver.query(stream, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The provider puts the bare file name, not the asset path, in both _display_name and
        // _data, and _size must equal the byte count read from the asset itself.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        cursor.close();
        assertEquals("image/jpeg", resolver.getType(stream));
        assertArrayEquals(photo, Screens.bytes(resolver.openInputStream(stream)));
    }

    @Test
    public void missingAssetHasNoSizeAndFailsToOpen() {
        Uri missing = Uri.parse(ASSET_URI + "Gallery114749/gallery_0/missing.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // A missing asset still yields a cursor, but it has no _size column, so getColumnIndex
        // returns -1.
        assertEquals(-1, cursor.getColumnIndex("_size"));
        cursor.close();
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the URI, so it names
            // the missing asset.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void indexSharesNothingForAnEmptyPhotoEntry() {
        Gallery114749 index = Robolectric.buildActivity(EmptyFirstPhotoIndex.class).setup().get();
        Screens.idle();
        Screens.pickContextItem(index.recyclerView.findViewHolderForAdapterPosition(0).itemView, SHARE);
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void viewerLongPressShareStreamsACopyThroughFileProvider() throws Exception {
        Gallery114749 index = Screens.openIndex();
        // Entry 1 opens the viewer on photo_2.jpg, which the shared bytes are checked against.
        index.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Gallery114749_Content viewer = Screens.next(index, Gallery114749_Content.class).get();

        Screens.pickContextItem(GalleryTest.currentPage(viewer), SHARE);
        Intent send = Screens.chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The viewer shares a copy, so the receiving app needs the read grant, and the URI comes
        // from the package's own .provider authority, not from the asset provider.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        assertArrayEquals(Screens.asset("Gallery114749/gallery_0/photo_2.jpg"),
                Screens.bytes(viewer.getContentResolver().openInputStream(stream)));
    }

    /** The photo index over a photo list whose first entry is empty, as the phone reads it. */
    public static final class EmptyFirstPhotoIndex extends Gallery114749 {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached, so every call returns the same wrapper over the base assets,
            // metrics and configuration.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] array = super.getStringArray(id);
                        // Only the photo file list is altered: its first entry becomes a new empty
                        // string, and every other array passes through unchanged.
                        if (id == R.array.Gallery114749_photo_files) {
                            array[0] = new String("");
                        }
                        return array;
                    }
                };
            }
            return resources;
        }
    }
}
