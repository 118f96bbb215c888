/*
 * Callback taking a request context, URL, content list, list context and tracking data, and
 * returning an Object.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.ListContext;
import sdkcore.RequestContext;
import sdkcore.TrackingData;

import java.util.ArrayList;

public interface u1d39 {
    Object a(RequestContext requestContext, String url, ArrayList content, ListContext listContext, TrackingData trackingData);
}
