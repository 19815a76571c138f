package com.mivorio.dev680484.app706808;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads photos from the assets, one loader per app, keeping the decoded drawables in a memory
 * cache sized to an eighth of the heap.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        this.context = context;
        // The cache counts in KB. Example: a 256 MB heap gives 262144 KB, and an eighth of that is
        // 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // This must use the same unit as the maximum, KB. A bitmap under 1 KB counts as 0
                // here.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // It keeps the application context, so the singleton never holds on to an activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting the task that decodes it.
     */
    public BitmapDrawable getDrawable(String fileName, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(fileName);
        // With a null task, a miss returns null and nothing is decoded. Each miss with a task
        // starts its own decode, even for the same file.
        if (drawable == null && task != null) {
            // The pool executor lets several thumbnails decode in parallel instead of one after
            // another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    /**
     * Decodes the asset, halving its size until it fits the recorded texture limits, and caches
     * it. Runs off the main thread; returns null when the asset can't be read.
     */
    BitmapDrawable load(String fileName) {
        Resources resources = context.getResources();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            decode(fileName, options);
            options.inSampleSize = 1;
            // A limit of 0 means not yet recorded and leaves that side alone. Example: a 5000 px
            // width against a 2048 limit tries 2, then 4, and decodes at 1250.
            while ((TextureLimits.maxWidth > 0 && options.outWidth / options.inSampleSize > TextureLimits.maxWidth)
                    || (TextureLimits.maxHeight > 0 && options.outHeight / options.inSampleSize > TextureLimits.maxHeight)) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(fileName, options);
            // decodeStream returns null for data it can't decode, and nothing is cached then.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            cache.put(fileName, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(String fileName, BitmapFactory.Options options) throws IOException {
        // Each pass opens a fresh stream, because the bounds pass has already read the first one.
        InputStream in = context.getAssets().open(fileName);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
