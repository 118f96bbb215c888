/*
 * Adapts Glide target callbacks to a Kotlin CompletableDeferred so a load can be awaited. A ready
 * resource completes it with the resource, and a failure completes it exceptionally with a
 * LoadException naming the description.
 */
package com.quarinex.scanner.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlinx.coroutines.CompletableDeferred;

final class GlideBitmapTarget<T> extends CustomTarget<T> {

    private final CompletableDeferred<T> deferred;
    private final String description;

    public GlideBitmapTarget(CompletableDeferred<T> deferred, String description) {
        // Glide's no-arg CustomTarget constructor requests the resource at its original size.
        super();
        this.deferred = deferred;
        this.description = description;
    }

    // Resource is ready: complete the deferred with it
    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        deferred.complete(resource);
    }

    // Load cleared: nothing to do here
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    // Load failed: complete the deferred with a LoadException
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // E.g. description "profile image" gives the message "Loading of profile image failed".
        deferred.completeExceptionally(new LoadException(description));
    }

    public static final class LoadException extends Exception {
        private final String description;

        public LoadException(String description) {
            super("Loading of " + description + " failed");
            this.description = description;
        }
    }
}
