/*
 * Holds audio state as static fields shared across the class. AudioServiceReceiver reads a
 * play-state name from a matching broadcast, and while awaitingPause is set a Paused state stores
 * the broadcast's audio item in currentAudioItem and clears the flag. Every other state is
 * ignored.
 */
package com.mivorio.dev518376.app501461;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String playState = intent.getStringExtra("");
                switch (AudioPlayback.State.valueOf(playState)) {
                    case Paused:
                        // A Paused broadcast only records an item while awaitingPause is set, so
                        // at most one item is captured per wait.
                        if (awaitingPause)
                        {
                            currentAudioItem = intent.getParcelableExtra("");
                            awaitingPause = false;
                        }
                        return;

                    default:
                        return;
                }
            }
        }
    }

    static AudioItem currentAudioItem;
    static boolean awaitingPause;
    static LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

}
