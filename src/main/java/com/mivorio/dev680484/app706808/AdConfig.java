package com.mivorio.dev680484.app706808;

/**
 * Where the screens place their ads.
 */
public final class AdConfig {
    /**
     * BANNER is the enum's only value, so every Placement is a banner.
     */
    public enum Placement {
        BANNER
    }

    private AdConfig() {
    }
}
