package com.quarinex.scanner.exceptions;

/**
 * A bitmap could not be read from a file or a content URI.
 */
public class BitmapLoadingFailed extends Exception {

    public BitmapLoadingFailed(String message) {
        super(message);
    }

    public BitmapLoadingFailed(String message, Throwable cause) {
        super(message, cause);
    }
}
