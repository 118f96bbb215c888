// Stand-in for PRDownloader (com.downloader, not served here): only the members the app calls.
package com.downloader;

import com.downloader.httpclient.HttpClient;

public class PRDownloaderConfig {
    final HttpClient httpClient;

    private PRDownloaderConfig(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Null here unless set; the library's builder starts with a default client.
         */
        private HttpClient httpClient;

        public Builder setHttpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(httpClient);
        }
    }
}
