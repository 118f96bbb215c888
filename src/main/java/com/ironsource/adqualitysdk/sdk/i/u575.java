/*
 * Callback turning a raw list and a list context into an Object result.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.ListContext;

import java.util.ArrayList;

public interface u575 {
    Object a(ArrayList arrayList, ListContext listContext);
}
