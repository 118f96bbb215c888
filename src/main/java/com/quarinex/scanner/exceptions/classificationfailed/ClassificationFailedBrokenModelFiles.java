package com.quarinex.scanner.exceptions.classificationfailed;

/** The offline model files are missing or can't be loaded; they have to be downloaded again. */
public class ClassificationFailedBrokenModelFiles extends ClassificationFailed {

    public ClassificationFailedBrokenModelFiles(String message, Throwable cause) {
        super(message, cause);
    }
}
