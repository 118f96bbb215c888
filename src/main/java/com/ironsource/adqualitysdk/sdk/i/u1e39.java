/*
 * Callback set for view events. Every method takes JSON metadata, the view and a tag. d also takes
 * view render info, and e and l each also take a C_2 value.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.ViewRenderInfo;

import android.view.View;

import org.json.JSONObject;

public interface u1e39 {
    void a(JSONObject meta, View view, Object tag);

    void d(JSONObject meta, View view, ViewRenderInfo info, Object tag);

    void e(JSONObject meta, View view, C_2 info, Object tag);

    void f(JSONObject meta, View view, Object tag);

    void h(JSONObject meta, View view, Object tag);

    void j(JSONObject meta, View view, Object tag);

    void k(JSONObject meta, View view, Object tag);

    void l(JSONObject meta, View view, C_2 info, Object tag);
}
