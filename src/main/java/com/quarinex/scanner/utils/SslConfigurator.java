package com.quarinex.scanner.utils;

import okhttp3.OkHttpClient;

/**
 * TLS set-up for the app's HTTP clients. The devices this app supports (SDK 35) trust current
 * certificate authorities themselves, so OkHttp's platform defaults are kept.
 */
public final class SslConfigurator {

    private SslConfigurator() {
    }

    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder;
    }
}
