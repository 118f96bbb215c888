package com.quarinex.scanner.feedback;

import androidx.annotation.Nullable;

import com.quarinex.scanner.persisting.persistable.FeedbackUpdateRequestStore;
import com.quarinex.scanner.persisting.persistable.PersistableManager;

/**
 * A change of the feedback already given on a scan; a newer one for the same scan replaces a
 * stored one. Stored in FeedbackUpdateRequestStore until sent.
 */
public class FeedbackUpdateRequest extends FeedbackRequest {

    private static final long serialVersionUID = 1L;

    public FeedbackUpdateRequest(long historyEntryTimestamp, String predictedBreedKey, @Nullable String correctBreedKey) {
        super(historyEntryTimestamp, predictedBreedKey, correctBreedKey);
    }

    @Override
    protected String getPath() {
        return "/feedback/update";
    }

    @Override
    protected PersistableManager fetchSpecificPersistableManager() {
        return FeedbackUpdateRequestStore.getInstance();
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
