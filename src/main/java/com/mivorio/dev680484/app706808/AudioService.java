package com.mivorio.dev680484.app706808;

/**
 * Holds the playback states that InterstitialHelperBase.AudioServiceReceiver reads from its
 * broadcasts; this app has no audio player of its own.
 */
public final class AudioService {
    /**
     * Broadcasts carry these by name(), so renaming a constant stops it from matching.
     */
    public enum PlaybackState {
        Playing, Paused, Stopped
    }

    private AudioService() {
    }
}
