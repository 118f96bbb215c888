// Stand-in for PRDownloader (com.downloader, not served here): only the members the app calls.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.httpclient.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download. It writes into "&lt;fileName&gt;.temp" in its folder, asks the client for the bytes
 * from the temp file's length on (so a paused run resumes), and renames the file when complete.
 * Listeners are called on the main thread.
 */
public class DownloadRequest {
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final HttpClient httpClientPrototype;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int downloadId = NEXT_ID.getAndIncrement();
    private volatile Status status = Status.QUEUED;
    private volatile long downloadedBytes;
    private Thread worker;
    private boolean running;
    private boolean cancelDone;
    private OnDownloadListener onDownloadListener;
    private OnProgressListener onProgressListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnStartOrResumeListener onStartOrResumeListener;

    DownloadRequest(String url, String dirPath, String fileName, HttpClient httpClient) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.httpClientPrototype = httpClient;
    }

    public static DownloadRequest find(int downloadId) {
        return REQUESTS.get(downloadId);
    }

    public String getUrl() { return url; }

    public String getUserAgent() { return "PRDownloader"; }

    public long getDownloadedBytes() { return downloadedBytes; }

    /**
     * Both timeouts are fixed at 20000 ms in this stub; in PRDownloader they default to 20000 ms
     * but can be set per request or in the config.
     */
    public int getReadTimeout() { return 20000; }

    public int getConnectTimeout() { return 20000; }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Starts the download on a worker thread and returns its id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        REQUESTS.put(downloadId, this);
        launch();
        return downloadId;
    }

    public synchronized void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) status = Status.PAUSED;
    }

    /**
     * This stub blocks the caller until a paused worker thread has ended; PRDownloader's resume
     * re-queues the request on its executor without waiting.
     */
    public void resume() {
        Thread previous = worker;
        try {
            if (previous != null) previous.join(); // a paused worker ends after its current chunk
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        synchronized (this) {
            if (status == Status.PAUSED) {
                status = Status.QUEUED;
                launch();
            }
        }
    }

    public synchronized void cancel() {
        status = Status.CANCELLED;
        // a running worker notices the flag itself; a paused download is ended here
        if (!running) finishCancelled();
    }

    private void launch() {
        running = true;
        // Each start or resume gets a new thread here, while PRDownloader runs downloads on a
        // shared executor.
        worker = new Thread(this::run, "PRDownloader-" + downloadId);
        worker.start();
    }

    private File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private synchronized void finishCancelled() {
        if (cancelDone) return;
        cancelDone = true;
        REQUESTS.remove(downloadId);
        tempFile().delete();
        if (onCancelListener != null) post(onCancelListener::onCancel);
    }

    private void run() {
        File temp = tempFile();
        new File(dirPath).mkdirs();
        downloadedBytes = temp.exists() ? temp.length() : 0;
        synchronized (this) {
            if (status != Status.QUEUED) {
                running = false;
                if (status == Status.CANCELLED) finishCancelled();
                return;
            }
            status = Status.RUNNING;
        }
        if (onStartOrResumeListener != null) post(onStartOrResumeListener::onStartOrResume);
        HttpClient client = httpClientPrototype.clone();
        try {
            client.connect(this);
            int code = client.getResponseCode();
            if (code >= 400) {
                fail(new Error("HTTP " + code + " for " + url));
                return;
            }
            if (code != 206) downloadedBytes = 0; // the server sent the whole file
            long length = client.getContentLength();
            long total = length < 0 ? -1 : downloadedBytes + length;
            byte[] buffer = new byte[8192];
            try (InputStream in = client.getInputStream();
                 OutputStream out = new FileOutputStream(temp, downloadedBytes > 0)) {
                int n;
                while (status == Status.RUNNING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloadedBytes += n;
                    if (onProgressListener != null) {
                        Progress progress = new Progress(downloadedBytes, total);
                        post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            synchronized (this) {
                if (status == Status.PAUSED) {
                    if (onPauseListener != null) post(onPauseListener::onPause);
                    return;
                }
                if (status == Status.CANCELLED) {
                    finishCancelled();
                    return;
                }
                File target = new File(dirPath, fileName);
                target.delete();
                if (!temp.renameTo(target)) throw new IOException("Cannot rename " + temp + " to " + target);
                status = Status.COMPLETED;
                REQUESTS.remove(downloadId);
            }
            if (onDownloadListener != null) post(onDownloadListener::onDownloadComplete);
        } catch (IOException e) {
            synchronized (this) {
                if (status == Status.CANCELLED) {
                    finishCancelled();
                    return;
                }
                if (status == Status.PAUSED) {
                    if (onPauseListener != null) post(onPauseListener::onPause);
                    return;
                }
            }
            fail(new Error(e.toString()));
        } finally {
            synchronized (this) {
                running = false;
                if (status == Status.CANCELLED) finishCancelled();
            }
            try {
                client.close();
            } catch (RuntimeException ignored) {
                // nothing was opened
            }
        }
    }

    private void fail(Error error) {
        status = Status.FAILED;
        REQUESTS.remove(downloadId);
        if (onDownloadListener != null) post(() -> onDownloadListener.onError(error));
    }
}
