/*
 * Sends stored feedback and feedback-update requests in the background through a JobIntentService.
 * startProcessing sets a static flag and enqueues one job. onHandleWork collects the requests from
 * both stores and sends each one when online. It clears the flag in its finally block so a later
 * startProcessing can enqueue again. Calls made while the flag is set are logged and dropped, not
 * queued.
 */
package com.quarinex.scanner.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.feedback.FeedbackRequest;
import com.quarinex.scanner.feedback.FeedbackUpdateRequest;
import com.quarinex.scanner.persisting.persistable.FeedbackRequestStore;
import com.quarinex.scanner.persisting.persistable.FeedbackUpdateRequestStore;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.NetworkUtils;

import java.util.ArrayList;

import requests.LazyPendingRequest;

public class LazyPendingRequestSenderService extends JobIntentService {

    private static final String logTag = LazyPendingRequestSenderService.class.getSimpleName();
    /**
     * Static guard against queuing a second run while one runs; finishProcessing clears it.
     */
    private static boolean isProcessing = false;

    /**
     * Calling this directly skips the isProcessing check; JobIntentService expects one fixed job
     * id per service class.
     */
    public static void enqueueRequests(Context context, Intent intent){
        // Enqueue the work for this service with job id 1
        enqueueWork(context, LazyPendingRequestSenderService.class, 1, intent);
    }

    /**
     * The flag is set before enqueuing, so a second call arriving before the job finishes is
     * skipped. The job gets the application instance as context and an empty intent, which
     * onHandleWork never reads.
     */
    public static void startProcessing() {
        if(!isProcessing) {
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
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            Logger.debug(logTag, "LazyPendingRequests processing begin.");

            // Feedback requests are added before update requests, so they are sent first.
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
                // When offline nothing is sent, and the finally block still clears the flag so a
                // later call can retry.
                if (NetworkUtils.isOnline(this) ) {
                    for (LazyPendingRequest requst :
                            requestsToSend) {
                        // An exception from one send skips all remaining requests and lands in the
                        // catch below.
                        requst.send();
                    }
                } else {
                    Logger.info(logTag, "No Internet connection. Skipping LazyPendingRequests processing. Done.");
                }
            } else {
                Logger.info(logTag, "No LazyPendingRequests found. Done.");
            }
        } catch (Exception e) {
            Logger.error(logTag, "Error while trying to process LazyPendingRequests.");
            Logger.logException(e);
        } finally {
            // Reached on every path, so a failed run does not block the next one.
            finishProcessing();
        }
    }
}
