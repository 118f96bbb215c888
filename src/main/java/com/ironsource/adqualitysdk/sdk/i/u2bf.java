/*
 * Exception subclass of u196 for an endpoint failure. The constructor builds the message by
 * appending the endpoint into a fresh StringBuilder and formatting that with the error text. It
 * passes the caller's tracking data and no cause.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.UrlBuilder;
import sdkcore.UrlFormatter;
import sdkcore.RequestContext;
import sdkcore.TrackingData;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class u2bf extends u196 {

    public u2bf(RequestContext requestContext, TrackingData trackingData,
                                String endPoint, String errorMsg) {
        super(requestContext, trackingData, UrlFormatter.format("", "",
                UrlBuilder.append("", "",
                        new StringBuilder(),
                        endPoint),
                errorMsg), null);
    }

    @Override
    public final String a() {
        return StringFog.decrypt("", "");
    }
}
