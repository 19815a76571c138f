package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the theme from getStyleResId, and initActivity, which sets up the
 * screen from the hooks that each screen fills in.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen has a preference screen of the given name; "none" names none.
     */
    public static class PreferenceHelper {
        public boolean check(Activity activity, String name) {
            // getIdentifier returns 0 when no resource of that name and type exists.
            return activity.getResources().getIdentifier(name, "xml", activity.getPackageName()) != 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, or the views made there keep the manifest
        // theme.
        setTheme(getStyleResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout, the titles and the up button of a screen that is not its task's root,
     * and loads its ads when it shows any.
     */
    protected void initActivity() {
        // The layout goes first, so the screen's views exist before titles and ads are set.
        setupLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(getTitleText());
            // A task's root has no screen to go back to, so it gets no up arrow.
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
        if (shouldShowAds()) {
            loadAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than up fall through to the framework's own handling.
        return MenuActionHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected int getStyleResId() {
        // Screens keep this theme unless they override it.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void loadAds() {
        AdBanner.prepare();
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract String getTitleText();

    protected abstract boolean hasPreference();

    protected abstract boolean shouldShowAds();

    protected abstract void setupLayout();
}
