package downloads;

/** State of the offline data download in DownloadService. */
public enum DownloadState {
    IDLE, RUNNING, PAUSED
}
