package com.quarinex.scanner.ai.siwalu;

import com.quarinex.scanner.history.HistoryEntry;

/** Classifies the classifiable images of a history entry into breed keys. */
public interface Classifier {

    /** Runs on the service's worker thread; failures are thrown (ClassificationFailed where known). */
    ClassificationResultFiltered classify(HistoryEntry entry) throws Exception;

    /** Frees what the classifier holds; it is not used afterwards. */
    void release();
}
