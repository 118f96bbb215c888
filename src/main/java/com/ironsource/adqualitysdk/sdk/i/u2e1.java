/*
 * Exception subclass of u196 for a click failure. Its message is built from a StringBuilder that
 * starts with the error text and is combined with the click URI. It passes null tracking data and
 * no cause.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.UrlBuilder;
import sdkcore.MessageBuilder;
import sdkcore.RequestContext;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class u2e1 extends u196 {

    public u2e1(RequestContext requestContext, String clickUri,
                                  String errorMsg) {
        super(requestContext, null,
                MessageBuilder.build("", "",
                        UrlBuilder.append("", "", new StringBuilder().append(errorMsg), clickUri)), null);
    }

    @Override
    public final String a() {
        return StringFog.decrypt("", "");
    }
}
