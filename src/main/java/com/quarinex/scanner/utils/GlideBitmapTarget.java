package com.quarinex.scanner.utils;

import android.graphics.drawable.Drawable;

import mg.y_2;

import s2.c_2;

import t2.d_2;

final class GlideBitmapTarget<T> extends c_2<T> {

    /**
     * Completed with the resource on success or with a LoadException on failure; clearing leaves
     * it untouched.
     */
    private final y_2<T> deferred;
    private final String description;

    public GlideBitmapTarget(y_2<T> deferred, String description) {
        super();
        this.deferred = deferred;
        this.description = description;
    }

    // Resource is ready: complete the deferred with it
    @Override
    public void c(T resource, d_2<? super T> transition) {
        deferred.g0(resource);
    }

    // Load cleared: nothing to do here
    @Override
    public void j(Drawable placeholder) {
    }

    // Load failed: complete the deferred with a LoadException
    @Override
    public void e(Drawable errorDrawable) {
        deferred.c0(new LoadException(description));
    }

    public static final class LoadException extends Exception {
        private final String description;

        public LoadException(String description) {
            // Example: description "avatar" gives the message "Loading of avatar failed".
            super("Loading of " + description + " failed");
            this.description = description;
        }
    }
}
