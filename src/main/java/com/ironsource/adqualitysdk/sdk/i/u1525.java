/*
 * Callback taking touch info, the target view and its motion event, returning a boolean.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.TouchInfo;

import android.view.MotionEvent;
import android.view.View;

public interface u1525 {
    boolean a(TouchInfo touchInfo, View targetView, MotionEvent event);
}
