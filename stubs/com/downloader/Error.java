// Stand-in for PRDownloader (com.downloader, not served here): only the members the app calls.
package com.downloader;

/** Why a download failed: an answer of the server (4xx/5xx) or a broken connection. */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() { return message; }
}
