package com.mivorio.dev680484.app706808;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner calls: no ad network is reached and no ad is ever
 * loaded, so each ad layout is collapsed, as when the network has no ad to fill it.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void prepare() {
    }

    public static void refresh() {
    }

    public static void load(Activity activity, LinearLayout layout) {
        collapse(layout);
    }

    public static void show(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        collapse(layout);
    }

    public static void showContentAd(Activity activity, LinearLayout layout) {
        collapse(layout);
    }

    private static void collapse(LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
