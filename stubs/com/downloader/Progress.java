// Stand-in for PRDownloader (com.downloader, not served here): only the members the app calls.
package com.downloader;

/** Bytes written so far and the whole size (-1 when the server gave no length). */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
