package com.quarinex.scanner.exceptions.classificationfailed;

/**
 * A classification that could not give a result. It travels to the screens in a broadcast and an
 * intent extra (Serializable, as every Throwable).
 */
public abstract class ClassificationFailed extends Exception {

    public ClassificationFailed(String message) {
        super(message);
    }

    public ClassificationFailed(String message, Throwable cause) {
        super(message, cause);
    }

    /** Whether the failure is worth an entry in the error log. */
    public boolean shouldLogException() {
        return true;
    }
}
