/*
 * Unchecked exception built from a request context. Its details payload holds the current source's
 * name, the root source's id and the tracking data, and is passed with the message and cause to
 * u5e8. u2bf and u2e1 extend it with composed messages.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.RequestContext;
import sdkcore.TrackingData;
import sdkcore.TrackingPayload;

import com.ironsource.adqualitysdk.sdk.StringFog;

public class u196 extends u5e8 {

    public u196(RequestContext requestContext, TrackingData trackingData,
                                String message, Throwable cause) {
        super(message,
                new TrackingPayload(
                        requestContext.current.source.name,
                        requestContext.root.source.id,
                        trackingData),
                cause);
    }

    @Override
    public String a() {
        return StringFog.decrypt("", "");
    }
}
