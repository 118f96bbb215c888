package com.quarinex.scanner.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Creates activity pending intents, always immutable (required from Android 12).
 */
public final class PendingIntents {

    private PendingIntents() {
    }

    /** Returns null for a null intent (a notification then opens nothing). */
    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        if (intent == null) return null;
        return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
