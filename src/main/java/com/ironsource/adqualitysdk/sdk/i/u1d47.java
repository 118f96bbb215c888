/*
 * Callback receiving media completion info together with its media player.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.MediaCompletionInfo;

import android.media.MediaPlayer;

public interface u1d47 {
    void a(MediaCompletionInfo mediaCompletionInfo, MediaPlayer mediaPlayer);
}
