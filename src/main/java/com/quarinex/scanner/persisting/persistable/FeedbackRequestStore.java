/*
 * Keeps the FeedbackRequest entries in one shared store whose file name, entry name and directory
 * are fixed by the overrides below, and getAll hands back the inherited loadAll result as a typed
 * list.
 */
package com.quarinex.scanner.persisting.persistable;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.feedback.FeedbackRequest;

import java.io.File;
import java.util.ArrayList;

/** The FeedbackRequests waiting to be sent, one directory each under the app files dir. */
public class FeedbackRequestStore extends PersistableManager {

    private static FeedbackRequestStore instance = null;

    /**
     * The single instance is created on first use, and synchronized stops two first calls from
     * creating two instances.
     */
    public static synchronized FeedbackRequestStore getInstance() {
        if (instance == null) instance = new FeedbackRequestStore();
        return instance;
    }

    /**
     * The cast is unchecked, so an element that is not a FeedbackRequest only fails with
     * ClassCastException when a caller reads it.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<FeedbackRequest> getAll(boolean removeBroken) {
        return (ArrayList<FeedbackRequest>) loadAll(removeBroken);
    }

    @Override
    public String getFileName() {
        return "feedback_request.ser";
    }

    @Override
    public String getEntryName() {
        return "FeedbackRequest";
    }

    @Override
    public String getDirectory() {
        // The path is rebuilt from the app files dir on every call.
        return MainApp.getContext().getFilesDir() + File.separator + "feedback_requests";
    }
}
