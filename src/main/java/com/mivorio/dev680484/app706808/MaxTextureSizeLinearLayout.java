/*
 * Publishes the hardware canvas's bitmap size limits to TextureLimits for other code to size
 * bitmaps against; both constructors enable onDraw, which then disables itself after one pass.
 */
package com.mivorio.dev680484.app706808;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Records the canvas's maximum bitmap size on its first draw.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        // LinearLayout skips onDraw by default; clearing that flag is what lets onDraw run once.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // On releases before ICE_CREAM_SANDWICH or on a software canvas nothing is recorded, and
        // since drawing is turned off afterwards, TextureLimits keeps its earlier values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }

        // Only one draw is needed.
        setWillNotDraw(true);
    }
}
