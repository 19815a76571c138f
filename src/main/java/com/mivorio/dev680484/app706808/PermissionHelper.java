package com.mivorio.dev680484.app706808;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * True when the app lacks SET_WALLPAPER, so only another app can set the wallpaper.
     */
    public static boolean requiresChooser() {
        // SET_WALLPAPER is a normal permission granted at install when declared, so this answer
        // changes only with the manifest.
        return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(),
                Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the phone has a wallpaper settings screen to open.
     */
    public static boolean canOpenSettings() {
        MivorioApplication app = MivorioApplication.getInstance();
        // Starting ACTION_SET_WALLPAPER with no handler throws ActivityNotFoundException, so this
        // check comes first.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(app.getPackageManager()) != null;
    }

    public static void openSettings(Activity activity) {
        // Call this only after canOpenSettings returned true.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
