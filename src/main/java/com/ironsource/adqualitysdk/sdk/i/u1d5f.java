/*
 * Callback for a media error, with the player's what and extra codes, returning a boolean.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.MediaErrorInfo;

import android.media.MediaPlayer;

public interface u1d5f {
    boolean a(MediaErrorInfo mediaErrorInfo, MediaPlayer mediaPlayer, int what, int extra);
}
