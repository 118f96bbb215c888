/*
 * Callback receiving view-ready info together with the ready view.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.ViewReadyInfo;

import android.view.View;

public interface u1ec9 {
    void a(ViewReadyInfo viewReadyInfo, View view);
}
