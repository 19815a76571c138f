package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /**
     * The screen's position in its activity list, whose names are relative to the package, or
     * -1 when it is not listed.
     */
    public static int getStartIndex(MivorioActivity activity) {
        String[] classNames = activity.getActivityClasses();
        String className = activity.getClass().getName();
        for (int i = 0; i < classNames.length; i++) {
            // Entries are relative to the package. Example: in package a.b, the entry "X" matches
            // only a.b.X. The first match wins if a name repeats.
            if (className.equals(activity.getPackageName() + "." + classNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The up item finishes the screen; any other item is left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen rather than opening a parent, so the user returns to whatever
            // started it.
            activity.finish();
            return true;
        }
        return false;
    }
}
