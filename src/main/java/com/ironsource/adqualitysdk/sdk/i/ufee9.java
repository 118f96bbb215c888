/*
 * Named processing step: a() returns a ProcessResult, and getName() returns its name.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.ProcessResult;

public interface ufee9 {
    ProcessResult a();

    String getName();
}
