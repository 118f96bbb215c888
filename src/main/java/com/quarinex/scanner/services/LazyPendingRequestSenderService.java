package com.quarinex.scanner.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.h_2;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.feedback.FeedbackRequest;
import com.quarinex.scanner.feedback.FeedbackUpdateRequest;
import com.quarinex.scanner.persisting.persistable.FeedbackRequestStore;
import com.quarinex.scanner.persisting.persistable.FeedbackUpdateRequestStore;

import java.util.ArrayList;

import helpers.Logger;
import helpers.NetworkHelper;
import requests.LazyPendingRequest;

public class LazyPendingRequestSenderService extends androidx.core.app.d_2 {

    private static final String logTag = LazyPendingRequestSenderService.class.getSimpleName();
    /**
     * Static guard against queuing a second run; only finishProcessing clears it.
     */
    private static boolean isProcessing = false;

    public static void enqueueRequests(Context context, Intent intent){
        // Enqueue the work for this service with job id 1
        h_2.d(context, LazyPendingRequestSenderService.class, 1, intent);
    }

    public static void startProcessing() {
        if(!isProcessing) {
            // Set before enqueuing, so a call arriving before the run finishes only logs a
            // warning.
            isProcessing = true;
            enqueueRequests(MainApp.getInstance(), new Intent());
        } else {
            Logger.warn(logTag, "There is already a running service for processing LazyPendingRequests. Skipping the new request.", false);
        }
    }

    private void finishProcessing() {
        Logger.debug(logTag, "LazyPendingRequests processing completed.");
        isProcessing = false;
    }

    // Handles the enqueued work: sends all stored pending requests
    @Override
    protected void g(Intent intent) {
        // Any exception from loading or sending is logged here and not rethrown.
        try {
            Logger.debug(logTag, "LazyPendingRequests processing begin.");

            // Both stores go into one list, so feedback requests are always sent before update
            // requests.
            ArrayList<LazyPendingRequest> requestsToSend = new ArrayList<>();
            for (FeedbackRequest feedback :
                    FeedbackRequestStore.getInstance().getAll(true)) {
                requestsToSend.add(feedback);
            }
            for (FeedbackUpdateRequest request :
                    FeedbackUpdateRequestStore.getInstance().getAll(true)) {
                requestsToSend.add(request);
            }
            if (!requestsToSend.isEmpty()) {
                Logger.info(logTag, "Found " + requestsToSend.size() + " LazyPendingRequests.");
                // Connectivity is checked once for the whole batch; when offline nothing is sent
                // and the run still ends normally.
                if (NetworkHelper.isOnline(this) ) {
                    for (LazyPendingRequest requst :
                            requestsToSend) {
                        // Sent one at a time in list order; an exception stops the remaining sends
                        // and jumps to the catch.
                        requst.send();
                    }
                } else {
                    Logger.info(logTag, "No Internet connection. Skipping LazyPendingRequests processing. Done.");
                }
            } else {
                Logger.info(logTag, "No LazyPendingRequests found. Done.");
            }
            // Reached on every path that does not throw, including empty and offline runs.
            finishProcessing();
        } catch (Exception e) {
            Logger.error(logTag, "Error while trying to process LazyPendingRequests.");
            Logger.logException(e);
        }
    }
}
