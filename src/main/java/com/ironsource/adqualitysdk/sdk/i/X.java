/*
 * Two methods, each receiving an Android View, for implementers to supply.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;

public interface X {
    void g(View view);

    void i(View view);
}
