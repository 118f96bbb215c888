package media;

import android.net.Uri;

import java.io.Serializable;

/**
 * One photo or video that the user picked as input for a scan, kept with its history entry.
 */
public class MediaItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String uri;
    private final String mimeType;

    public MediaItem(Uri uri, String mimeType) {
        this.uri = uri.toString();
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
