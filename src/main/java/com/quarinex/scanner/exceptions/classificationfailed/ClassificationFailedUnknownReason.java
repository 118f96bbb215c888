package com.quarinex.scanner.exceptions.classificationfailed;

/** A classification failed for a reason nobody foresaw. */
public class ClassificationFailedUnknownReason extends ClassificationFailed {

    /** Set when the offline classifier was in use, whose model files may be the cause. */
    private final boolean mayBeBrokenModelFiles;

    public ClassificationFailedUnknownReason(String message, Throwable cause, boolean mayBeBrokenModelFiles) {
        super(message, cause);
        this.mayBeBrokenModelFiles = mayBeBrokenModelFiles;
    }

    public boolean mayBeBrokenModelFiles() {
        return mayBeBrokenModelFiles;
    }
}
