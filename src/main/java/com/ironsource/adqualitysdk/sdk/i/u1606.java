/*
 * Two callbacks: b takes a result item, and a takes a source item with error text.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.ResultItem;

public interface u1606 {
    void b(ResultItem value);

    void a(ResultItem source, String error);
}
