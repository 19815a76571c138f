package com.mivorio.dev680484.app706808;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * True when the phone does not allow this app to set a wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        // Before API 24 there is no isSetWallpaperAllowed, so older phones always count as
        // allowed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /**
     * A chooser for sharing the app itself: its name and its store link.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app name, a space and the store URL ending in "?id=" and the package
        // name; the dashboard test checks that suffix.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
