/*
 * Adds app and client-version headers to every outgoing OkHttp request and replaces any User-Agent
 * with a fixed one. While the API controller holds a session token, it also adds that token as a
 * Session-Token header before passing the request on down the chain.
 */
package com.quarinex.scanner.server.inference;

import androidx.annotation.NonNull;

import com.quarinex.scanner.utils.AppBuildInfo;
import com.quarinex.scanner.utils.Preconditions;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeaderExtension implements Interceptor {

    @NonNull private final OnlineInferenceApiController apiController;

    public HttpHeaderExtension(@NonNull OnlineInferenceApiController apiController) {
        this.apiController = Preconditions.checkNotNull(apiController, "apiController must not be null.");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The version headers are read from AppBuildInfo on every call, so each request carries
        // the values current at send time. removeHeader runs before addHeader so that the fixed
        // User-Agent is sent alone instead of next to the caller's value.
        Request requestWithAdditionalHeaders = chain.request().newBuilder()
                .addHeader("App-Id", "com.quarinex.dogscanner")
                .addHeader("Device-OS", "android")
                .addHeader("Device-ABI", AppBuildInfo.getClientVersion().getAbi())
                .addHeader("Version-Code", "" + AppBuildInfo.getClientVersion().getVersionCode())
                .addHeader("Version-Code-Short", "" + AppBuildInfo.getClientVersion().getVersionCodeShort())
                .addHeader("Version-Name", "" + AppBuildInfo.getClientVersion().getVersionName())
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Acme Labs Scanner App on Android").build();

        // The second rebuild happens only when a token exists, so requests without a session go
        // out with no Session-Token header at all.
        if (apiController.getSessionToken() != null) {
            requestWithAdditionalHeaders = requestWithAdditionalHeaders.newBuilder()
                    .addHeader("Session-Token", apiController.getSessionToken().getValue()).build();
        }

        return chain.proceed(requestWithAdditionalHeaders);
    }
}
