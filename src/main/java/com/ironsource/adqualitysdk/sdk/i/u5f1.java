/*
 * u5e8 exception for a failed connection. Both constructors wrap the domain, URL, method and retry
 * count in a ConnectionInfo that becomes the details. The second constructor also records a u4e36
 * as the cause.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.ConnectionInfo;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class u5f1 extends u5e8 {

    public u5f1(String domain, String url, String method,
                                int retriesAttempts, String msg) {
        super(msg, new ConnectionInfo(domain, url, method, retriesAttempts), null);
    }

    public u5f1(String domain, String url, String method,
                                int retriesAttempts, String msg, u4e36 cause) {
        super(msg, new ConnectionInfo(domain, url, method, retriesAttempts), cause);
    }

    @Override
    public final String a() {
        return StringFog.decrypt("", "");

    }
}
