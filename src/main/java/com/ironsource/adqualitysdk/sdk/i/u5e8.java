/*
 * Abstract unchecked exception that keeps its message, a LogTarget with details and an optional
 * cause in public final fields. Subclasses supply a label through a(). toString joins that label,
 * the message, a newline and the details, plus the cause's stack trace when a cause is set. b
 * hands the message and this exception to Logger under the given type.
 */
package com.ironsource.adqualitysdk.sdk.i;

import sdkcore.LogTarget;
import sdkcore.Logger;

import android.util.Log;

import com.ironsource.adqualitysdk.sdk.StringFog;

public abstract class u5e8 extends RuntimeException {

    public final String a;
    public final LogTarget b;
    public final Throwable c;

    public u5e8(String message, LogTarget details, Throwable cause) {
        this.a = message;
        this.b = details;
        this.c = cause;
    }

    public abstract String a();

    public final void b(String type) {
        Logger.log(type, this.a, null, this);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(a());
        sb.append(StringFog.decrypt("", ""));
        sb.append(a);
        sb.append('\n');
        sb.append(b);
        sb.append(c != null ? StringFog.decrypt("", "") + Log.getStackTraceString(c) : "");
        return sb.toString();
    }
}
