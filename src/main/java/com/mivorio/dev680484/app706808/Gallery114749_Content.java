/*
 * Shows the gallery's photos from bundled assets in a swipeable pager, and lets the user toggle
 * captions, share the current photo or use it as wallpaper. Asset paths come from a string-array
 * resource: getPhotoPath and the adapter's getItem both put the same asset folder in front of each
 * entry. The caption state lives in captionsVisible and is saved and restored through the
 * instance-state bundle. It is pushed to fragments on page scroll, on page selection and on the
 * caption toggle, which uses the adapter's weak references to reach pages off screen. A wallpaper
 * request first passes a storage-permission check. It then either copies the photo to public
 * storage and offers an attach-data chooser, or writes the asset stream straight to
 * WallpaperManager, while a receiver registered in onCreate shows a success toast.
 */
package com.mivorio.dev680484.app706808;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery114749_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int selectedIndex = -1;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set by ensureStoragePermission before it asks; the rationale dialog's OK button passes it to
     * requestPermissions, and onRequestPermissionsResult acts only on PERMISSION_REQUEST_STORAGE.
     */
    private int permissionRequestCode;

    /**
     * When true, onCreate opens the pager at the "index_position" intent extra, if one other than
     * -1 is given.
     */
    private boolean restoreIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper context-menu entry, the
     * options-menu item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Shows the success toast only while wallpaperPending is set, so wallpaper changes this
     * activity did not start pass silently.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before this activity hands a stream to WallpaperManager; cleared on IOException, or
     * by the receiver once it has shown the toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Starts equal to captionsAvailable; onCreate and onRestoreInstanceState overwrite it from a
     * saved bundle, defaulting to true when the key is absent.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Obtained in onCreate and handed to each PhotoViewerFragment the adapter creates, so it must
     * be set before the pager asks for pages.
     */
    private ImageLoader imageLoader = null;

    private static MivorioActivity.PreferenceHelper helper = new MivorioActivity.PreferenceHelper();

    private Uri exportPhoto(int index, boolean forWallpaper) {
        String photoPath = getPhotoPath(index);
        File fileTarget = null;

        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();

                // A missing name or a name with no dot has no extension here; the checks below give
                // a missing name one.
                String extension = filename == null || filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));

                if(forWallpaper) {
                    // Wallpaper copies are saved as "wallpaper" with the original extension.
                    if(filename != null && !"".equals(filename)) {
                        extension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                    else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                }
                else if(filename == null || "".equals(filename)) {
                    extension = ".jpg";
                    filename = "image";
                }

                File dirFile;

                // FROYO and later use the platform's public Pictures directory; older releases
                // build the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "Ballet Wallpaper");
                }
                else {
                    dirFile = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Ballet Wallpaper");
                }

                // The result of mkdirs is ignored; if the folder still does not exist, opening the
                // output file throws IOException, and the catch below handles it.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                String dirPath = dirFile.getAbsolutePath();
                String dstUri = null;
                if (dirPath != null) {
                    dstUri = uniqueFileName(dirPath, filename, extension);
                }
                if (dstUri != null) {
                    Uri dst = Uri.parse(dstUri);
                    if (dst != null) {
                        fileTarget = new File(dst.getPath());
                    }
                    // From here uri refers to the exported copy, not the asset: it is both the
                    // scan target and the return value.
                    uri = dst;
                }
                else {
                    uri = null;
                }


                if (fileTarget != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the APK; a compressed
                        // asset throws IOException and takes the catch path.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);

                        copyAssetToFile(afd, fileTarget);

                        // Let the media scanner pick up the new file.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so getMediaStoreUri finds no file to offer.
                        fileTarget.delete();
                    }
                }

                return uri;
            }
        }

        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path, and
     * returns its content URI. When no row matches and the file exists on disk, it inserts a row
     * holding just that path and returns the URI that insert gives. It returns null when the file
     * is missing. Example: a matching row with _ID 42 gives EXTERNAL_CONTENT_URI with "/42"
     * appended.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();

            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // The cursor is closed on both branches before any return, including the branch where
            // the query found no rows.
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileName(String dir, String name, String extension) {
        String filename = name + extension;
        File file = new File(dir, filename);
        int i = 0;

        while(file.exists()) {
            i++;
            filename = name + i + extension;
            file = new File(dir, filename);
        }

        return "file://" + dir + File.separator + filename;
    }

    /**
     * Pushes a caption state to the fragment at index, and ignores indexes outside 0..count-1,
     * such as position+1 on the last page. instantiateItem returns the adapter's existing fragment
     * for that position or creates one through getItem, and it also refreshes the adapter's
     * weak-reference entry.
     */
    private void refreshPhotoFragment(int index, boolean captionState, boolean animated) {

        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment pvf =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);

            if (pvf != null) {
                pvf.setCaptionState(captionState, animated);
            }
        }
    }


    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, both the page at position and the one to its right can be on screen, so
        // both get the current caption state without animation.
        refreshPhotoFragment(position, captionsVisible, false);
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    /**
     * Streams the descriptor's bytes into dst in 8 KB chunks through buffered streams, and closes
     * both streams in finally. Read and write errors are printed and rethrown to the caller, and
     * so is an error while closing.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate without a handler, so it runs on the
     * main thread, the same thread as the code that sets wallpaperPending.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,  R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * OK and Cancel share one listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the photo asset into app-private files under a name made from the current time plus
     * the asset's extension. It then wraps that file's provider URI in an ACTION_SEND intent that
     * grants read access to the receiving app. It returns null when sharing is off, when the index
     * has no photo, or when any step of the copy or the URI lookup throws. Example: "rose.jpg"
     * shared at 1700 ms becomes files/1700.jpg.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            String path;

            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            path = getPhotoPath(index);
            if (path != "") {
                // The extension is taken from the last dot; a path with no dot has none.
                String extension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);

                try {
                    InputStream in = getAssets().open(path);

                    byte[] buffer = new byte[1024];
                    int read = 0;
                    FileOutputStream output = new FileOutputStream(file);
                    // Both streams are closed even when copying throws.
                    try {
                        while ((read = in.read(buffer, 0, 1024)) > 0) {
                            output.write(buffer, 0, read);
                        }
                    } finally {
                        output.close();
                        in.close();
                    }

                    // Any exception from the wrapper, like one from the copy above, is caught
                    // below and becomes a null result.
                    final Uri fileUri = FileProviderWrapper.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider",
                            file);

                    // Without this flag the receiving app could not open the content URI carried
                    // in EXTRA_STREAM.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                } catch(Exception e) {
                    return null;
                }
            }
            else {
                return null;
            }

            return sendIntent;
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using, or returns null when
     * createShareIntent had nothing to share.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Returns "" for an out-of-range index or an empty entry. Callers test that result with != "",
     * which works only because they get this same literal back.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] photoFiles =
                getResources().getStringArray(R.array.Gallery114749_photo_files);
        // Example: index 0 with entry "a.jpg" gives "Gallery114749/gallery_0/a.jpg"; index -1, or
        // one past the array's end, keeps the default.
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            path = "Gallery114749/gallery_0/" + photoFiles[index];
        }
        return path;
    }

    /**
     * On GINGERBREAD and later, or when PermissionHelper.requiresChooser() is true, hands the
     * photo to attachAsWallpaper. Otherwise it streams the asset straight into WallpaperManager
     * and leaves the success toast to the wallpaper-changed receiver.
     */
    private void setWallpaper(int index) {

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.requiresChooser()) {
                attachAsWallpaper(index);
            }
            else {
                String path = getPhotoPath(index);
                if (path != "") {

                    try {
                        // Set before setStream, so the ACTION_WALLPAPER_CHANGED broadcast that the
                        // call triggers finds the flag and shows the success toast.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(in);
                        in.close();
                    } catch (IOException e) {
                        // Clearing the flag on failure stops a later wallpaper change by another
                        // app from showing a false success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                     }
                }
            }
        }
    }

    /**
     * Exports the photo to public storage, resolves a MediaStore content URI for the copy and
     * offers an ACTION_ATTACH_DATA chooser, so that another app applies it. Because the call sits
     * inside the wallpaperEnabled check, exportPhoto always gets true and names the copy
     * "wallpaper". If no activity handles the chooser, it opens settings when PermissionHelper
     * allows; otherwise it sets the wallpaper straight from the asset stream.
     */
    private void attachAsWallpaper(int index) {
        if (wallpaperEnabled) {

            String wallpaperPath = getPhotoPath(index);

            if (wallpaperPath != "") {
                // Copy the photo to public storage so another app can read it.
                Uri exportedUri = exportPhoto(index, wallpaperEnabled);

                // exportPhoto can return null, and then exportedUri.getPath() throws here.
                Uri contentUri = getMediaStoreUri(this, new File(exportedUri.getPath()));
                // contentUri is null when no exported file exists on disk, and then no chooser is
                // offered.
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the MediaStore row behind contentUri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (PermissionHelper.canOpenSettings()) {
                            PermissionHelper.openSettings(this);
                        } else {
                            try {
                                if (wallpaperPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(wallpaperPath);
                                        WallpaperManager.getInstance(this).setStream(in);
                                        in.close();
                                    } catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                            .show();
                                    }
                                }
                            } catch (NullPointerException ex2) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs setWallpaper on the current page once WRITE_EXTERNAL_STORAGE is granted. If the
     * permission is already held, it goes ahead at once. Otherwise it asks, showing a rationale
     * dialog first when the system says one is due, and onRequestPermissionsResult resumes the
     * wallpaper step on a grant.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = PERMISSION_REQUEST_STORAGE;

        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Cancel does nothing, so the wallpaper step is dropped until the user
                            // tries again.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(Gallery114749_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            }
                        }
                    });
            } else {
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Gallery114749_Content.PERMISSION_REQUEST_STORAGE);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo-files array and keeps a weak reference
     * per position. The activity can then reach live pages to change captions without keeping
     * alive fragments that the state adapter has released.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; a page's reference is cleared when the page is destroyed, and
         * get() then returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final int getCount() {
            // Read from resources on each call, so the count always matches the array's current
            // length.
            return getResources().getStringArray(R.array.Gallery114749_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources;
            String[] files;
            String[] captions;
            String[] titles;

            resources = getResources();
            if (resources != null) {
                files = resources.getStringArray(R.array.Gallery114749_photo_files);
                titles = resources.getStringArray(R.array.Gallery114749_photo_titles);
                captions = resources.getStringArray(R.array.Gallery114749_photo_captions);

                // files, titles and captions are indexed by the same position, so the titles and
                // captions arrays need at least as many entries as files, or an
                // ArrayIndexOutOfBoundsException is thrown.
                if (files != null && titles != null && captions != null) {
                    String photoPath = "Gallery114749/gallery_0/" + files[position];
                    return PhotoViewerFragment
                            .newInstance(
                                photoPath,
                                titles[position], captions[position], captionsVisible,
                                imageLoader);
                }
            }

            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference makes later caption updates skip this position instead of
            // touching a destroyed fragment.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment for this position or one made by
            // getItem; either way it replaces the stored weak reference.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment pvf = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);

                if (ref != null) {
                    ref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
            }

            return object;
        }
    }


    @Override
    protected final boolean shouldShowAds() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        pager.primaryItem = null;
        refreshPhotoFragment(position, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery114749_activity_title);
    }

    @Override
    protected final boolean hasPreference() {
        return helper.check(this, "none");
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getStyleResId() {
        int styleResId = super.getStyleResId();

        // Maps the two unpinned detail styles to their pinned counterparts; any other style id
        // from the base class is returned unchanged.
        if (styleResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            styleResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (styleResId == R.style.DetailOverrides_UnpinnedNoImage) {
            styleResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return styleResId;
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        AdBanner.show(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.BANNER);
    }

    private static final int PERMISSION_REQUEST_STORAGE = 2;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            // Items are told apart by group id, because onCreateContextMenu adds each one with its
            // MENU_ITEM_* constant as the group and 0 as the item id.
            switch(menuItem.getGroupId()) {
                case MENU_ITEM_SHARE: {
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                case MENU_ITEM_WALLPAPER: {
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    return true;
                }
                // Returns true without acting; onCreateContextMenu adds no item in this group.
                case MENU_ITEM_CAPTIONS: {
                    return true;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();

        // A saved bundle wins over captionsAvailable, so recreating the activity keeps the user's
        // toggled caption state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        } else {
            captionsVisible = captionsAvailable;
        }

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp converted to pixels for this screen's density, for example 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // -1, the default when the extra is absent, leaves the pager on its first page.
                index = extras.getInt("index_position", -1);
                if (index != -1) {
                    pager.setCurrentItem(index, false);
                }
            }
        }

        AdBanner.show(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.BANNER);
    }

    /**
     * Context-menu group ids, compared against getGroupId in onContextItemSelected.
     */
    private static final int MENU_ITEM_SHARE = 3;
    private static final int MENU_ITEM_CAPTIONS = 2;
    private static final int MENU_ITEM_WALLPAPER = 1;

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);

        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            contextMenu.add(MENU_ITEM_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            contextMenu.add(MENU_ITEM_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code rather than from the menu resource, with id R.id.share
        // so that onOptionsItemSelected handles it.
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.share: {
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                return true;
            }
            // Flips captionsVisible and animates the change on the visible page, then applies it
            // without animation to each other page the adapter still holds weakly. Pages created
            // later read captionsVisible in getItem.
            case R.id.captions: {
                int currentPos;

                captionsVisible = !captionsVisible;
                currentPos = pager.getCurrentItem();

                refreshPhotoFragment(currentPos, captionsVisible, true);
                for(int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;

                    // Positions never instantiated have no entry, and destroyed ones give null
                    // from get(), so both are skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }

                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;

                    if (i != currentPos && pvf != null) {
                        pvf.setCaptionState(captionsVisible, false);
                    }
                }

                return true;
            }
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE: {
                // An empty grantResults means the request was interrupted, so it is treated as a
                // denial and nothing runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        if (savedState != null) {
            // Reads the same key as onCreate, with the same default of true.
            captionsVisible = savedState.getBoolean(CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private static final String CAPTION_STATE = "CaptionState";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under CAPTION_STATE by onCreate and onRestoreInstanceState.
            outState.putBoolean(CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
