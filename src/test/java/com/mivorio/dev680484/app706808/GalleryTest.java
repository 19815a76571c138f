/*
 * Robolectric tests of the gallery index grid, of ThumbnailTask's tag check, of the viewer's page,
 * texts and caption state across recreation, and of AspectRatioImageView's measuring. Native
 * graphics mode makes bitmaps really decode, so assertShows can compare pixels, and the fixed 320
 * by 470 dp screen keeps the column count predictable. Loads finish on AsyncTask's pool, so tests
 * poll with Screens.waitFor instead of assuming the image is ready.
 */
package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class GalleryTest {
    /**
     * Asset folder of the gallery's photos; file names from the arrays are resolved inside it.
     */
    private static final String FOLDER = "Gallery114749/gallery_0/";

    @Test
    public void launcherTapOpensIndexGridOfDecodedThumbnails() throws Exception {
        Gallery114749 index = Screens.openIndex();
        RecyclerView grid = index.recyclerView;
        assertTrue(grid instanceof DetachingRecyclerView);
        // 320 / min(320 / 3, 470 / 3) leaves a remainder, so a fourth column is added.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingItemDecoration);

        // Files are checked by index, so the adapter must keep the array's order.
        String[] files = index.getResources().getStringArray(R.array.Gallery114749_photo_index_files);
        assertEquals(files.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            assertShows(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail), files[i]);
        }
    }

    @Test
    public void lateThumbnailLeavesRecycledViewThatWaitsForAnotherFile() throws Exception {
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        // The view now waits for photo_2 while the task still loads photo_1, as after recycling.
        recycled.setTag(FOLDER + "photo_2.jpg");
        final ThumbnailTask late = new ThumbnailTask(recycled, FOLDER + "photo_1.jpg");
        late.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ImageLoader.getInstance(RuntimeEnvironment.getApplication()));
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // AsyncTask marks FINISHED only after onPostExecute has run, so the null check
                // below sees the task's final effect.
                return late.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        assertNull(recycled.getDrawable());
    }

    @Test
    public void thirdThumbnailOpensViewerThereAndCaptionStateSurvivesRecreation() throws Exception {
        Gallery114749 index = Screens.openIndex();
        // Position 2 is the third thumbnail; the viewer must open on that same page.
        index.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityController<Gallery114749_Content> controller = Screens.next(index, Gallery114749_Content.class);
        Gallery114749_Content viewer = controller.get();

        assertEquals(2, viewer.pager.getCurrentItem());
        View page = currentPage(viewer);
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery114749_photo_titles)[2],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView caption = (TextView) page.findViewById(R.id.caption);
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery114749_photo_captions)[2], caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertShows(page.findViewById(R.id.photo), viewer.getResources().getStringArray(R.array.Gallery114749_photo_files)[2]);

        // The captions item toggles the current page's caption, here from visible to hidden.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.INVISIBLE, caption.getVisibility());

        controller.recreate();
        // Lets the recreated pager attach its fragments before the page is looked up.
        Screens.idle();
        viewer = controller.get();
        caption = (TextView) currentPage(viewer).findViewById(R.id.caption);
        assertEquals(View.INVISIBLE, caption.getVisibility());
        // Toggling again shows the caption, so the viewer reads the restored hidden state rather
        // than its default.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    @Test
    public void viewerWithoutIndexPositionStaysOnFirstPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery114749_Content.class);
        Gallery114749_Content viewer = Robolectric.buildActivity(Gallery114749_Content.class, intent).setup().get();
        // With no position in the intent, the pager stays at page 0.
        assertEquals(0, viewer.pager.getCurrentItem());
    }

    @Test
    public void photoCappedByAnAncestorThatIsNotThereMeasuresUncapped() {
        // parentViewId points at a view that is not among the photo's ancestors, since the photo
        // is the whole content view.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, "3")
                .addAttribute(R.attr.parentViewId, "@id/caption")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioImageView photo = new AspectRatioImageView(activity, attrs);
        photo.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        activity.setContentView(photo);

        int box = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
        photo.measure(box, box);
        assertEquals(400, photo.getMeasuredWidth());
        // A 200 by 100 bitmap in a 400 px exact box measures 400 by 200: the 2:1 ratio at full
        // width, with no cap from the absent ancestor.
        assertEquals(200, photo.getMeasuredHeight());
    }

    static View currentPage(Gallery114749_Content viewer) {
        // Uses the adapter's weak reference to the current page's fragment; the test assumes the
        // fragment is still alive.
        return viewer.pagerAdapter.fragmentRefs.get(viewer.pager.getCurrentItem()).get().getView();
    }

    /** Waits for the view's image and checks that it is the photo of that name, decoded. */
    private static void assertShows(View view, String file) throws Exception {
        final ImageView image = (ImageView) view;
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        Bitmap photo = BitmapFactory.decodeStream(image.getContext().getAssets().open(FOLDER + file));
        // sameAs needs equal size, config and pixels, so this passes only if the loader did not
        // downsample the photo.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(photo));
    }
}
