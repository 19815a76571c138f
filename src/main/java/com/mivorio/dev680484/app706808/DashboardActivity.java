/*
 * Abstract base for dashboard screens. onCreate either hides the action bar or, when no index has
 * been preset, finds this class's position in getActivityClasses(). It then shows a content ad if
 * the subclass asks for one and prepares the banner. The options menu gets a share item added in
 * code. A selection goes to share first, then to MenuActionHandler, then to the superclass.
 */
package com.mivorio.dev680484.app706808;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView backgroundImage;
    /**
     * -1 means the position is not yet known or no entry matched; a subclass in the package may
     * preset it to skip the lookup.
     */
    int dashboardIndex;

    public DashboardActivity() {
        this.dashboardIndex = -1;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle b) {
        int index = -1;
        super.onCreate(b);
        // When the action bar is hidden, the lookup is skipped and dashboardIndex keeps whatever
        // value it already had.
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.dashboardIndex == -1) {
            String[] activityClassNames = getActivityClasses();
            String className = getClass().getName();
            String packageName = getPackageName() + ".";
            int length = activityClassNames.length;
            int i = 0;
            while (i < length) {
                // An entry "Home" matches only a class named <package>.Home, so entries must be
                // given relative to the application package.
                if (className.equals(packageName + activityClassNames[i])) {
                    index = i;
                    break;
                }
                i++;
            }
            this.dashboardIndex = index;
        }
        if (shouldShowContentAd()) {
            // Needs a view with id contentAdLayout in the current layout, and the cast requires it
            // to be a LinearLayout.
            AdBanner.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        AdBanner.prepare();
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops both drawables and the field, so the destroyed activity holds no image through
        // this view.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is handled here, ahead of the shared handler, and the event is consumed.
        if (item.getItemId() == R.id.share) {
            startActivity(FeatureFlags.createShareIntent(this));
            return true;
        } else if (MenuActionHandler.handleOptionsItem(this, item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code rather than from the menu resource, and its id is the
        // one checked in onOptionsItemSelected.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both hooks are read once, in onCreate.
     */
    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();
}
