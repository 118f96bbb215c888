/*
 * Callback receiving media start info together with its media player.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.MediaStartInfo;

import android.media.MediaPlayer;

public interface u1e59 {
    void a(MediaStartInfo mediaStartInfo, MediaPlayer mediaPlayer);
}
