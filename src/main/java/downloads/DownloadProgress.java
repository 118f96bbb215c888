package downloads;

import java.io.Serializable;

/** Bytes of the offline data downloaded so far and the whole size, as sent with progress broadcasts. */
public class DownloadProgress implements Serializable {
    private static final long serialVersionUID = 1L;

    public final long downloaded;
    public final long total;

    public DownloadProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
