/*
 * Fills in the dashboard hooks for the launcher screen: the app name as title over a "Home"
 * subtitle, the entries of activity_000_classes as its list, the action bar kept, and a content ad
 * but no banner ads.
 */
package com.mivorio.dev680484.app706808;

/**
 * The launcher: the dashboard over the app's activity list.
 */
public class MainDashboardActivity extends DashboardActivity {
    private static final MivorioActivity.PreferenceHelper helper = new MivorioActivity.PreferenceHelper();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getTitleText() {
        return "Home";
    }

    @Override
    protected boolean hasPreference() {
        return helper.check(this, "none");
    }

    @Override
    protected boolean shouldShowAds() {
        // False, so initActivity skips loadAds.
        return false;
    }
}
