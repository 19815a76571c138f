package com.mivorio.dev680484.app706808;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; Gallery114749_Content clears primaryItem when the page changes.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Package-private so the gallery's viewer can reach and clear it; nothing in this class reads
     * it.
     */
    Object primaryItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
