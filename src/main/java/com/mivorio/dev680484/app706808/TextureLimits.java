package com.mivorio.dev680484.app706808;

/**
 * The largest bitmap the canvas can draw, recorded by MaxTextureSizeLinearLayout; 0 until then.
 */
public final class TextureLimits {
    /**
     * 0 means unknown, and ImageLoader then applies no limit on that side.
     */
    public static int maxWidth = 0;
    public static int maxHeight = 0;

    private TextureLimits() {
    }
}
