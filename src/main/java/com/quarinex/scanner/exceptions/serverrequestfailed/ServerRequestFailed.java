package com.quarinex.scanner.exceptions.serverrequestfailed;

import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailed;

/**
 * A request to the inference server failed. Subclasses say which title and message the user sees
 * (null for none) and whether the failure is reported.
 */
public abstract class ServerRequestFailed extends ClassificationFailed {

    public ServerRequestFailed(String message) {
        super(message);
    }

    public ServerRequestFailed(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract Integer getTitleResId();

    public abstract Integer getMessageResId();

    public abstract boolean shouldBeReported();

    @Override
    public boolean shouldLogException() {
        return shouldBeReported();
    }
}
