package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;

public interface X_2 {
    void g(View view);

    void i(View view);
}
