/*
 * Adapts OkHttp to the downloader library's HttpClient interface, so downloads pass through the
 * same header interceptor and SSL setup as the inference API. connect() builds a fresh client and
 * runs one ranged GET, keeping the Response in a field. The code, header, content-length and
 * body-stream getters all read that field, so they must be called after connect(), and close()
 * releases it. clone() returns a new instance that shares only the API controller, which gives
 * each download its own response state.
 */
package com.quarinex.scanner.server.inference;

import androidx.annotation.NonNull;

import com.downloader.httpclient.HttpClient;
import com.downloader.request.DownloadRequest;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.SslConfigurator;
import com.quarinex.scanner.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientForPRDownloader implements HttpClient {

    private static final String TAG = OkHttpClientForPRDownloader.class.getSimpleName();

    @NonNull private final OnlineInferenceApiController apiController;
    /**
     * Set only by connect(). It holds the single response that every accessor and close() read.
     */
    private Response response;

    public OkHttpClientForPRDownloader(@NonNull OnlineInferenceApiController apiController) {
        this.apiController = Preconditions.checkNotNull(apiController, "apiController must not be null.");
    }

    @Override
    public HttpClient clone() {
        return new OkHttpClientForPRDownloader(apiController);
    }

    @Override
    public void close() {
        response.close();
    }

    @Override
    public void connect(DownloadRequest downloadRequest) throws IOException {
        // Resumes from what is already stored. With 2048 bytes downloaded, the header is
        // "bytes=2048-", which asks for everything from offset 2048 to the end. Locale.ENGLISH
        // keeps the digits as plain ASCII.
        String rangeHeader = String.format(Locale.ENGLISH, "bytes=%d-", downloadRequest.getDownloadedBytes());
        Request request = new Request.Builder()
                .url(downloadRequest.getUrl())
                .addHeader("User-Agent", downloadRequest.getUserAgent())
                .addHeader("Range", rangeHeader)
                .build();

        // Timeouts come from the download request in milliseconds, and the interceptor adds the
        // app, version and session headers to the request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(downloadRequest.getReadTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(downloadRequest.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpHeaderExtension(apiController));
        // SSL customisation is best effort: if it throws, the failure is logged and the builder
        // keeps OkHttp's default SSL settings.
        try {
            SslConfigurator.configure(builder);
        } catch (Exception e) {
            Logger.logWithException(TAG, "Failed to configure SSL for old Android and Letsencrypt compatibility, using default SSL configuration: " + e.getMessage(), e);
        }
        OkHttpClient client = builder.build();
        // The call goes through the Firebase Performance wrapper so that it is measured. execute
        // is synchronous, so connect() blocks until the response headers have arrived.
        response = FirebasePerfOkHttpClient.execute(client.newCall(request));
    }

    @Override
    public long getContentLength() {
        String contentLengthAsString = getResponseHeader("Content-Length");
        // A missing header yields null, and Long.parseLong(null) also throws
        // NumberFormatException. So an absent length and a malformed one both return -1.
        try {
            return Long.parseLong(contentLengthAsString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public InputStream getErrorStream() throws IOException {
        return null;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return Collections.emptyMap();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return response.body().byteStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return response.code();
    }

    @Override
    public String getResponseHeader(String name) {
        return response.header(name);
    }
}
