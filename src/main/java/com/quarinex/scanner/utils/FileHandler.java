package com.quarinex.scanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.exceptions.BitmapLoadingFailed;

import java.io.File;
import java.io.InputStream;

/**
 * Files and bitmaps on the device: directories, recursive deletion, and bitmap loading.
 */
public final class FileHandler {

    private static final String TAG = "FileHandler";

    private FileHandler() {
    }

    /** Creates the directory and its parents; returns whether it exists afterwards. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.warn(TAG, "Cannot create directory " + path);
        }
        return dir.isDirectory();
    }

    /** Deletes a file or a directory with everything in it; returns whether it is gone. */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        if (file.exists() && !file.delete()) {
            Logger.warn(TAG, "Cannot delete " + file);
        }
        return !file.exists();
    }

    /**
     * Loads the image file, downsampled by powers of two while both sides stay at least
     * maxWidth x maxHeight (0 for no bound).
     */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) throws BitmapLoadingFailed {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new BitmapLoadingFailed("Cannot read the image " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new BitmapLoadingFailed("Cannot decode the image " + path);
        return bitmap;
    }

    /** Loads the image behind a content or file URI. */
    public static Bitmap loadBitmap(Uri uri) throws BitmapLoadingFailed {
        try (InputStream in = MainApp.getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new BitmapLoadingFailed("Cannot decode the image " + uri);
            return bitmap;
        } catch (BitmapLoadingFailed e) {
            throw e;
        } catch (Exception e) {
            throw new BitmapLoadingFailed("Cannot read the image " + uri, e);
        }
    }
}
