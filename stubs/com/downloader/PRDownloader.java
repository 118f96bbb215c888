// Stand-in for PRDownloader (com.downloader, not served here): only the members the app calls.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

/** Entry point: downloads files into a folder over the configured HttpClient. */
public final class PRDownloader {
    private static PRDownloaderConfig config;

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        // This stub throws without a configured HttpClient; PRDownloader itself falls back to a
        // default client.
        if (config == null || config.httpClient == null) {
            throw new IllegalStateException("PRDownloader.initialize was not called with an HttpClient");
        }
        return new DownloadRequestBuilder(url, dirPath, fileName, config.httpClient);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = DownloadRequest.find(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = DownloadRequest.find(downloadId);
        if (request != null) request.resume();
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.find(downloadId);
        if (request != null) request.cancel();
    }
}
