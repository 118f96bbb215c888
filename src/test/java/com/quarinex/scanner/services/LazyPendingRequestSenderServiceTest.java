/*
 * Each test starts an InferenceServer with port 0, points AppSettings at its URL and stops it
 * afterwards. The tests store feedback requests, run the sender, then check what the server
 * received and what is left in FeedbackRequestStore and FeedbackUpdateRequestStore.
 * processStoredRequests() calls startProcessing() and then runs the service's onHandleWork on the
 * test thread, so each run has finished when the call returns. The first test covers sending order
 * and store clean-up, the second covers keeping requests while offline or while the server is in
 * maintenance.
 */
package com.quarinex.scanner.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quarinex.scanner.feedback.FeedbackRequest;
import com.quarinex.scanner.feedback.FeedbackUpdateRequest;
import com.quarinex.scanner.persisting.persistable.FeedbackRequestStore;
import com.quarinex.scanner.persisting.persistable.FeedbackUpdateRequestStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import settings.AppSettings;
import standin.server.InferenceServer;

/** Stored feedback requests, sent through startProcessing() as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LazyPendingRequestSenderServiceTest {

    private InferenceServer server;

    @Before
    public void setUp() throws Exception {
        server = new InferenceServer();
        server.start(0);
        AppSettings.getInstance().setServerUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsTheStoredRequestsWhenOnlineFeedbackFirst() {
        ClassificationServiceTest.goOnline();
        // The update is stored first and carries the larger first argument, so receiving the plain
        // feedback first shows that feedback goes ahead of updates, not in storing order.
        new FeedbackUpdateRequest(2000, "beagle", "whippet").persist();
        new FeedbackRequest(1000, "beagle", null).persist();

        processStoredRequests();

        List<String> received = server.getReceivedFeedback();
        assertEquals(2, received.size());
        // The received line is the assertion message, so a failure shows what the server actually
        // got.
        assertTrue(received.get(0), received.get(0).startsWith("/feedback {") && received.get(0).contains("\"historyEntryTimestamp\":1000"));
        assertTrue(received.get(1), received.get(1).startsWith("/feedback/update {") && received.get(1).contains("\"correctBreedKey\":\"whippet\""));
        // A request that was sent is removed from its store, so both stores must be empty.
        assertTrue(FeedbackRequestStore.getInstance().getAll(true).isEmpty());
        assertTrue(FeedbackUpdateRequestStore.getInstance().getAll(true).isEmpty());
    }

    @Test
    public void keepsTheRequestsOfflineAndWhenSendingFails() {
        new FeedbackRequest(1000, "beagle", "poodle").persist();
        // Without goOnline() the run must leave the request stored.
        processStoredRequests();
        assertEquals(1, FeedbackRequestStore.getInstance().getAll(true).size());

        ClassificationServiceTest.goOnline();
        server.setMaintenance(true);
        // With the server in maintenance the send fails and the request must stay stored.
        processStoredRequests();
        assertEquals(1, FeedbackRequestStore.getInstance().getAll(true).size());

        // a failed run does not block the next one
        server.setMaintenance(false);
        processStoredRequests();
        assertTrue(FeedbackRequestStore.getInstance().getAll(true).isEmpty());
        // The maintenance run left nothing in the received list, so the one request of the third
        // run is all the server holds.
        assertEquals(1, server.getReceivedFeedback().size());
    }

    /** startProcessing() enqueues the work (JobScheduler); the service then runs it. */
    private static void processStoredRequests() {
        LazyPendingRequestSenderService.startProcessing();
        Robolectric.buildService(LazyPendingRequestSenderService.class).create().get().onHandleWork(new Intent());
    }
}
