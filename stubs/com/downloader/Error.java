// Stand-in for PRDownloader (com.downloader, not served here): only the members the app calls.
package com.downloader;

/** Why a download failed: an answer of the server (4xx/5xx) or a broken connection. */
public class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final String message;

    public Error(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    public boolean isServerError() { return serverError; }

    public boolean isConnectionError() { return connectionError; }

    @Override
    public String toString() { return message; }
}
