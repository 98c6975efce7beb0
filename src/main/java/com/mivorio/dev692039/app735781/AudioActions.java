/*
 * Paused is the only PlaybackEvent declared.
 */
package com.mivorio.dev692039.app735781;

/**
 * Events of the audio service that InterstitialHelperBase.AudioServiceReceiver listens to.
 */
public class AudioActions {

    public enum PlaybackEvent {
        Paused
    }
}
