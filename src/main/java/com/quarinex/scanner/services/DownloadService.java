/*
 * The static request methods send an action intent, and onStartCommand turns it into a download,
 * pause, cancel, delete or switch of the desired data. download() starts a PRDownloader request
 * whose listeners keep the static downloadState, downloading and downloadId in step and send the
 * broadcasts, and completion hands over to broadcastCurrentState, which extracts the zip on the
 * single fileWorker thread. Deletion and extraction both run on fileWorker and report back through
 * runOnMainThread. A switch of data while a download is running or paused first cancels it and
 * sets downloadAfterCancel, so the cancel listener repeats the switch once the state is IDLE. The
 * service stops itself through stopIfIdle whenever nothing is running or paused.
 */
package com.quarinex.scanner.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.SettingsActivity;
import com.quarinex.scanner.server.inference.OkHttpClientForPRDownloader;
import com.quarinex.scanner.server.inference.OnlineInferenceApiController;
import com.quarinex.scanner.utils.FileHandler;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import downloads.DownloadProgress;
import downloads.DownloadState;
import models.ModelFiles;
import models.OfflineDataInfo;
import settings.AppSettings;

/**
 * Downloads the offline data that the settings ask for (ModelFiles.getDesiredOfflineDataInfo())
 * from the inference server, extracts it, and deletes it on request. Every change of state is
 * sent as one of the BROADCAST_OFFLINE_DATA_* broadcasts that SettingsActivity listens to.
 */
public class DownloadService extends BaseForegroundService {
    private static final String TAG = DownloadService.class.getSimpleName();
    private static final String PREFIX = "com.quarinex.dogscanner.DownloadService.";
    private static final String ACTION_DOWNLOAD = PREFIX + "ACTION_DOWNLOAD";
    private static final String ACTION_PAUSE = PREFIX + "ACTION_PAUSE";
    private static final String ACTION_CANCEL_OR_DELETE = PREFIX + "ACTION_CANCEL_OR_DELETE";
    private static final String ACTION_CHANGE_SLIDER_VALUE = PREFIX + "ACTION_CHANGE_SLIDER_VALUE";
    private static final String EXTRA_OLD_SLIDER_VALUE = PREFIX + "EXTRA_OLD_SLIDER_VALUE";
    public static final String EXTRA_DOWNLOAD_PROGRESS = PREFIX + "EXTRA_DOWNLOAD_PROGRESS";
    public static final String BROADCAST_STARTED_OR_RESUMED = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOAD_STARTED_OR_RESUMED";
    public static final String BROADCAST_PAUSED = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOAD_PAUSED";
    public static final String BROADCAST_CANCELLED = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOAD_CANCELLED";
    public static final String BROADCAST_DELETED = PREFIX + "BROADCAST_OFFLINE_DATA_DELETED";
    public static final String BROADCAST_ERROR = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOAD_ERROR";
    public static final String BROADCAST_PROGRESS = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOAD_PROGRESS";
    public static final String BROADCAST_DOWNLOADED_BUT_NOT_EXTRACTED = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOADED_BUT_NOT_EXTRACTED";
    public static final String BROADCAST_DOWNLOADED_AND_EXTRACTED = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOADED_AND_EXTRACTED";
    public static final String BROADCAST_POSTPONED_BAD_INTERNET = PREFIX + "BROADCAST_OFFLINE_DATA_DOWNLOAD_POSTPONED_BAD_INTERNET";

    // The state outlives a service instance, so the settings screen can read it at any time.
    private static volatile DownloadState downloadState = DownloadState.IDLE;
    /**
     * The PRDownloader id of the current request, which pause, resume and cancel act on. It only
     * refers to a live request while downloadState is not IDLE.
     */
    private static int downloadId;
    /**
     * The data being fetched, or null when idle. Comparing it with the desired data decides
     * between resuming a paused download and starting a new one.
     */
    private static OfflineDataInfo downloading;
    /**
     * Set only when a cancel is issued to switch data. The cancel listener reads it to start the
     * switch instead of stopping the service.
     */
    private static boolean downloadAfterCancel;
    /**
     * Starts at -1 so that the first progress event, even at 0 percent, is broadcast. It is reset
     * for each new download.
     */
    private static int lastPercent = -1;

    /** Extraction and deletion run one after the other, off the main thread. */
    private final ExecutorService fileWorker = Executors.newSingleThreadExecutor();

    public static boolean requestDownloadIfAppropriate() {
        return sendActionRequest(DownloadService.class, ACTION_DOWNLOAD, null);
    }

    public static boolean requestPause() {
        return sendActionRequest(DownloadService.class, ACTION_PAUSE, null);
    }

    public static boolean requestCancelOrDelete() {
        return sendActionRequest(DownloadService.class, ACTION_CANCEL_OR_DELETE, null);
    }

    /** The new slider value is already stored; the old one tells which data to replace. */
    public static boolean changeSliderValue(int oldSliderValue) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_OLD_SLIDER_VALUE, oldSliderValue);
        return sendActionRequest(DownloadService.class, ACTION_CHANGE_SLIDER_VALUE, bundle);
    }

    public static DownloadState getDownloadState() {
        return downloadState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The downloader gets an HTTP client built from the inference controller, which holds the
        // session token shared with the inference requests.
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder()
                .setHttpClient(new OkHttpClientForPRDownloader(OnlineInferenceApiController.getInstance()))
                .build());
    }

    @Override
    public void onDestroy() {
        // Tasks already queued still run, but the executor takes no new tasks after this.
        fileWorker.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch, so nothing happens apart
        // from the log.
        String action = intent == null ? null : intent.getAction();
        Logger.info(TAG, "Action: " + action);
        if (ACTION_DOWNLOAD.equals(action)) {
            download();
        } else if (ACTION_PAUSE.equals(action)) {
            // Only a running download can be paused, and the pause listener then reports it. In
            // any other state the current state is broadcast again so the screen stays in step.
            if (downloadState == DownloadState.RUNNING) PRDownloader.pause(downloadId);
            else broadcastCurrentState();
        } else if (ACTION_CANCEL_OR_DELETE.equals(action)) {
            // A running or paused download is cancelled and the cancel listener resets the state.
            // Clearing downloadAfterCancel keeps a pending data switch from starting a new
            // download afterwards.
            if (downloadState != DownloadState.IDLE) {
                downloadAfterCancel = false;
                PRDownloader.cancel(downloadId);
            } else {
                // When idle, the same request means delete. Running it on fileWorker queues it
                // behind any extraction, and the broadcast and stop happen back on the main
                // thread.
                fileWorker.execute(() -> {
                    ModelFiles.deleteOfflineData();
                    runOnMainThread(() -> {
                        sendLocalBroadcast(BROADCAST_DELETED);
                        stopIfIdle();
                    });
                });
            }
        } else if (ACTION_CHANGE_SLIDER_VALUE.equals(action)) {
            // An intent without the extra is handled as old slider value 0.
            changeDesiredData(intent.getIntExtra(EXTRA_OLD_SLIDER_VALUE, 0));
        }
        // The system does not restart the service by itself after killing it, so a new request is
        // needed.
        return START_NOT_STICKY;
    }

    private void changeDesiredData(int oldSliderValue) {
        OfflineDataInfo desired = ModelFiles.getDesiredOfflineDataInfo();
        // The desired data is unchanged when it equals what the old slider value chose and no
        // other data is being fetched. For example, moving the slider from 2 back to 2 with
        // nothing downloading only broadcasts the state again.
        if (desired.equals(ModelFiles.getOfflineDataInfo(oldSliderValue))
                && (downloading == null || downloading.equals(desired))) {
            broadcastCurrentState();
            return;
        }
        if (downloadState != DownloadState.IDLE) {
            // the download of the old data ends first; its cancel listener starts the new one
            downloadAfterCancel = true;
            PRDownloader.cancel(downloadId);
            return;
        }
        // The download is posted only after deleteOfflineData returns, so it never overlaps with
        // the deletion.
        fileWorker.execute(() -> {
            ModelFiles.deleteOfflineData();
            runOnMainThread(this::download);
        });
    }

    private void download() {
        OfflineDataInfo info = ModelFiles.getDesiredOfflineDataInfo();
        // When offline data is disabled, a download is already running, or the data is already on
        // disk, only the state is broadcast. For a zip that is not yet extracted, that broadcast
        // starts the extraction.
        if (!AppSettings.get().isOfflineDataEnabled() || downloadState == DownloadState.RUNNING
                || info.isExtracted() || info.isDownloadedButNotExtracted()) {
            broadcastCurrentState();
            return;
        }
        if (!isConnectionSuitable()) {
            Logger.info(TAG, "Download postponed: no suitable internet connection.");
            sendLocalBroadcast(BROADCAST_POSTPONED_BAD_INTERNET);
            // A paused download keeps the service alive. Only an idle service stops.
            if (downloadState == DownloadState.IDLE) stopSelf();
            return;
        }
        // The service is put in the foreground before the transfer starts or resumes. The pause
        // listener and stopIfIdle move it back.
        moveToForeground();
        // Resuming only applies to the same data. A paused download of other data falls through
        // and gets a new request.
        if (downloadState == DownloadState.PAUSED && info.equals(downloading)) {
            PRDownloader.resume(downloadId);
            return;
        }
        downloading = info;
        // The state is set before the request starts, so a second download action sees RUNNING and
        // returns at the guard above.
        downloadState = DownloadState.RUNNING;
        lastPercent = -1;
        // Creates the destination directory if it does not exist yet.
        info.getDirectory().mkdirs();
        downloadId = PRDownloader.download(info.getUrl(), info.getDirectory().getPath(), info.getZipFile().getName())
                .build()
                .setOnStartOrResumeListener(() -> {
                    // This listener fires on resume as well, so it also moves a PAUSED state back
                    // to RUNNING.
                    downloadState = DownloadState.RUNNING;
                    sendLocalBroadcast(BROADCAST_STARTED_OR_RESUMED);
                })
                .setOnPauseListener(() -> {
                    downloadState = DownloadState.PAUSED;
                    // The pause drops the foreground but keeps the service, so a later resume can
                    // reuse downloadId.
                    moveToBackground();
                    sendLocalBroadcast(BROADCAST_PAUSED);
                })
                .setOnCancelListener(() -> {
                    downloadState = DownloadState.IDLE;
                    downloading = null;
                    sendLocalBroadcast(BROADCAST_CANCELLED);
                    if (downloadAfterCancel) {
                        downloadAfterCancel = false;
                        // The state is IDLE and downloading is null at this point, so the repeated
                        // switch deletes the old data and starts the desired download.
                        changeDesiredData(-1);
                    } else {
                        stopIfIdle();
                    }
                })
                .setOnProgressListener(progress -> {
                    // one broadcast per whole percent; an unknown length gives none
                    if (progress.totalBytes <= 0) return;
                    // The percent is computed in whole numbers and rounded down. For example,
                    // 1,536,000 of 10,240,000 bytes gives 15, and the next broadcast comes only at
                    // 16.
                    int percent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                    if (percent == lastPercent) return;
                    lastPercent = percent;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_DOWNLOAD_PROGRESS, new DownloadProgress(progress.currentBytes, progress.totalBytes));
                    sendBroadcastSignal(BROADCAST_PROGRESS, bundle, true);
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        downloadState = DownloadState.IDLE;
                        downloading = null;
                        // The state is IDLE here, so broadcastCurrentState decides the next step
                        // from the files on disk, for example extracting the zip.
                        broadcastCurrentState();
                    }

                    @Override
                    public void onError(Error error) {
                        Logger.warning(TAG, "Offline data download failed: " + error);
                        // Clearing downloading means the next request starts a new download
                        // instead of resuming.
                        downloadState = DownloadState.IDLE;
                        downloading = null;
                        sendLocalBroadcast(BROADCAST_ERROR);
                        stopIfIdle();
                    }
                });
    }

    /** Sends the broadcast of the current state; a downloaded zip is extracted first. */
    private void broadcastCurrentState() {
        OfflineDataInfo info = ModelFiles.getDesiredOfflineDataInfo();
        // A running or paused download wins over the files on disk. Only an idle service reports
        // the state of the desired data.
        if (downloadState == DownloadState.RUNNING) {
            sendLocalBroadcast(BROADCAST_STARTED_OR_RESUMED);
        } else if (downloadState == DownloadState.PAUSED) {
            sendLocalBroadcast(BROADCAST_PAUSED);
        } else if (info.isExtracted()) {
            sendLocalBroadcast(BROADCAST_DOWNLOADED_AND_EXTRACTED);
            stopIfIdle();
        } else if (info.isDownloadedButNotExtracted()) {
            // This broadcast goes out before the extraction, and the result follows once
            // fileWorker has finished.
            sendLocalBroadcast(BROADCAST_DOWNLOADED_BUT_NOT_EXTRACTED);
            fileWorker.execute(() -> {
                boolean extracted = extract(info);
                runOnMainThread(() -> {
                    sendLocalBroadcast(extracted ? BROADCAST_DOWNLOADED_AND_EXTRACTED : BROADCAST_ERROR);
                    stopIfIdle();
                });
            });
        } else {
            // The desired data is neither downloaded nor being fetched, so the state is reported
            // as cancelled.
            sendLocalBroadcast(BROADCAST_CANCELLED);
            stopIfIdle();
        }
    }

    /** Unzips into a temporary folder that is renamed when complete; a broken zip is deleted. */
    private boolean extract(OfflineDataInfo info) {
        File target = info.getExtractedDirectory();
        File temp = new File(target.getPath() + ".tmp");
        // Leftovers of an earlier failed extraction are removed so they cannot mix with the new
        // files.
        FileHandler.delete(temp);
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(info.getZipFile()))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(temp, entry.getName());
                // The canonical path must lie inside the temporary folder. An entry such as "../x"
                // is refused, and the separator at the end stops a sibling folder whose name only
                // starts with the temporary folder's name from passing.
                if (!out.getCanonicalPath().startsWith(temp.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip may list files without their directory entries, so the parent folders are
                // created here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) os.write(buffer, 0, n);
                }
            }
            // The old folder is removed only after every entry has been written to the temporary
            // folder.
            FileHandler.delete(target);
            if (!temp.renameTo(target)) throw new IOException("Cannot rename " + temp + " to " + target);
            info.getZipFile().delete();
            Logger.info(TAG, "Offline data extracted to " + target);
            return true;
        } catch (IOException e) {
            Logger.logException(TAG, e);
            // On failure the zip is deleted along with the partial files, so the data is
            // downloaded again on the next request.
            FileHandler.delete(temp);
            info.getZipFile().delete();
            return false;
        }
    }

    private void stopIfIdle() {
        // A running or paused download keeps the service and its foreground state.
        if (downloadState == DownloadState.IDLE) {
            moveToBackground();
            stopSelf();
        }
    }

    /** Online, and on Wi-Fi where the user asked for Wi-Fi only. */
    private boolean isConnectionSuitable() {
        if (!NetworkUtils.isOnline(this)) return false;
        if (!AppSettings.get().isWifiOnly()) return true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // A missing active network or missing capabilities count as unsuitable, and so does an
        // active network without Wi-Fi transport.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    @Override
    protected int getForegroundNotificationId() {
        return 6;
    }

    @Override
    protected String getNotificationChannelName() {
        return getString(R.string.download_channel);
    }

    @Override
    protected String getNotificationText() {
        return getString(R.string.download_notification);
    }

    @Override
    protected Intent getNotificationIntent() {
        // Tapping the download notification opens the settings screen.
        return new Intent(this, SettingsActivity.class);
    }
}
