package com.quarinex.scanner.history;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered;
import com.quarinex.scanner.exceptions.BitmapLoadingFailed;
import com.quarinex.scanner.persisting.persistable.Persistable;
import com.quarinex.scanner.persisting.persistable.PersistableManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.settings.BuildSettings;
import media.MediaItem;

/**
 * One scan: the media the user picked, the images prepared for classification (files in the
 * entry's own directory) and, once classified, the result. Its id is its timestamp in seconds.
 */
public class HistoryEntry extends Persistable {

    private static final long serialVersionUID = 1L;

    private final MediaItem[] originalInputMedia;

    private int nClassifiableImages = 0;

    @Nullable
    private ClassificationResultFiltered result = null;

    public HistoryEntry(MediaItem[] originalInputMedia) {
        super();
        this.originalInputMedia = originalInputMedia;
    }

    /**
     * A new entry (timestamp now) with the media and the classifiable images of the given one,
     * for a rerun; the result is not copied.
     */
    public HistoryEntry(HistoryEntry original) throws BitmapLoadingFailed {
        super();
        this.originalInputMedia = original.originalInputMedia;
        for (int i = 0; i < original.getNClassifiableImages(); i++) {
            File source = new File(original.getBitmapClassifiablePath(i));
            try {
                Files.copy(source.toPath(), new File(getBitmapClassifiablePath(i)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new BitmapLoadingFailed("Cannot copy the classifiable image " + source, e);
            }
            nClassifiableImages++;
        }
    }

    public static long getSerialVersionUIDStatic() {
        return serialVersionUID;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    protected PersistableManager fetchSpecificPersistableManager() {
        return HistoryManager.getInstance();
    }

    public MediaItem[] getOriginalInputMedia() {
        return originalInputMedia;
    }

    /** Saves the bitmap as the next classifiable image of this entry (in the primary format). */
    public void addBitmapClassifiable(Bitmap bitmap) throws IOException {
        Bitmap.CompressFormat format = BuildSettings.primaryFormat == BuildSettings.ImageFormat.JPG
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(getBitmapClassifiablePath(nClassifiableImages))) {
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("Cannot encode the classifiable image " + nClassifiableImages);
            }
        }
        nClassifiableImages++;
    }

    public int getNClassifiableImages() {
        return nClassifiableImages;
    }

    public String getBitmapClassifiablePath(int index) {
        return getRootDir() + File.separator + "classifiable_" + index + "." + BuildSettings.primaryExtension();
    }

    public boolean bitmapClassifiableExists(int index) {
        return index >= 0 && index < nClassifiableImages && new File(getBitmapClassifiablePath(index)).isFile();
    }

    public boolean hasResult() {
        return result != null;
    }

    @Nullable
    public ClassificationResultFiltered getResult() {
        return result;
    }

    public void setResultAndPersist(ClassificationResultFiltered result) {
        this.result = result;
        persist();
    }

    /** An entry is kept only with its classifiable images on disk and a result. */
    public boolean hasMinimumDataToStayAlive() {
        if (nClassifiableImages <= 0 || !hasResult()) return false;
        for (int i = 0; i < nClassifiableImages; i++) {
            if (!bitmapClassifiableExists(i)) return false;
        }
        return true;
    }

    /** Locked entries are left out of the history list and not cleaned up. */
    public boolean isLocked() {
        return HistoryManager.getInstance().isEntryLocked(getTimestamp());
    }

    public void lockThisEntry() throws IOException {
        HistoryManager.getInstance().lockEntry(getTimestamp());
    }

    public void unlockThisEntry() {
        HistoryManager.getInstance().unlockEntry(getTimestamp());
    }
}
