/*
 * Callback receiving a media session together with its media player.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.MediaSession;

import android.media.MediaPlayer;

public interface u1d17 {
    void a(MediaSession mediaSession, MediaPlayer mediaPlayer);
}
