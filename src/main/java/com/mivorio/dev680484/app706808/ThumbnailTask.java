package com.mivorio.dev680484.app706808;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one asset through the ImageLoader off the main thread and sets it on its view, but only
 * while the view's tag still names that file: a recycled view waiting for another file is left
 * alone.
 */
public class ThumbnailTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    /**
     * A weak reference, so a pending decode does not keep a closed screen's view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String fileName;

    public ThumbnailTask(ImageView view, String fileName) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.fileName = fileName;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        // Only the first loader passed to execute is used.
        return loaders[0].load(fileName);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // fileName.equals means a null tag never matches; a null drawable leaves the current image
        // in place.
        if (drawable != null && view != null && fileName.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
