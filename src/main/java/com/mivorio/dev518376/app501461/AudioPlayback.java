/*
 * Names the player's playback states; only Paused is defined here.
 */
package com.mivorio.dev518376.app501461;

/**
 * The audio player's playback, as its broadcasts name it.
 */
public final class AudioPlayback {

    public enum State {
        Paused
    }
}
