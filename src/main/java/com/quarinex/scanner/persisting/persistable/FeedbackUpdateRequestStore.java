/*
 * Works like FeedbackRequestStore, but for FeedbackUpdateRequest entries, and its file name, entry
 * name and directory differ, so the two stores never share files.
 */
package com.quarinex.scanner.persisting.persistable;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.feedback.FeedbackUpdateRequest;

import java.io.File;
import java.util.ArrayList;

/** The FeedbackUpdateRequests waiting to be sent, one directory each under the app files dir. */
public class FeedbackUpdateRequestStore extends PersistableManager {

    private static FeedbackUpdateRequestStore instance = null;

    /**
     * The single instance is created lazily, and synchronized prevents a race on the first call.
     */
    public static synchronized FeedbackUpdateRequestStore getInstance() {
        if (instance == null) instance = new FeedbackUpdateRequestStore();
        return instance;
    }

    /**
     * The unchecked cast trusts loadAll, so a stored element of another type only throws
     * ClassCastException when the caller reads it.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<FeedbackUpdateRequest> getAll(boolean removeBroken) {
        return (ArrayList<FeedbackUpdateRequest>) loadAll(removeBroken);
    }

    @Override
    public String getFileName() {
        return "feedback_update_request.ser";
    }

    @Override
    public String getEntryName() {
        return "FeedbackUpdateRequest";
    }

    @Override
    public String getDirectory() {
        // The path is built from the app files dir each time it is asked for.
        return MainApp.getContext().getFilesDir() + File.separator + "feedback_update_requests";
    }
}
