/*
 * Shows one photo page. The path, title and caption travel in the arguments, which survive
 * recreation, while captionVisible and imageLoader are plain fields that a restored fragment
 * lacks, so onCreate refills them from saved state and the loader singleton. onCreateView then
 * binds the texts, applies the caption state and asks the loader for the photo, which arrives at
 * once from the cache or later through a ThumbnailTask.
 */
package com.mivorio.dev680484.app706808;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption, which can be hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;
    private boolean captionVisible;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        fragment.captionVisible = captionVisible;
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved flag wins; with no saved entry, the value from newInstance stays.
            captionVisible = savedInstanceState.getBoolean(STATE_CAPTION_VISIBLE, captionVisible);
        }
        if (imageLoader == null) {
            // A page that the pager restored was made without newInstance.
            imageLoader = ImageLoader.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        setCaptionState(captionVisible, false);

        String path = args.getString(ARG_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Tagged before the loader may start a ThumbnailTask, which sets its result only while the
        // tag still equals this path.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.getDrawable(path, new ThumbnailTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit starts no task, so the tag is cleared and no later task for this path
            // matches it.
            photo.setTag(null);
        }

        // A long press on the page opens the viewer's context menu.
        registerForContextMenu(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated page would show its caption again even after the user hid it.
        outState.putBoolean(STATE_CAPTION_VISIBLE, captionVisible);
    }

    /**
     * Shows or hides the caption, fading it when animated.
     */
    public void setCaptionState(boolean visible, boolean animated) {
        // Stored before the null check, so a call made before onCreateView is applied when the
        // view is built.
        captionVisible = visible;
        if (captionView == null) {
            return;
        }
        if (animated) {
            // Fades in from 0 to 1 when showing and out from 1 to 0 when hiding.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        // INVISIBLE keeps the caption's space, so the page layout does not shift.
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
