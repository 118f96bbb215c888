/*
 * Runs the classification service as the app starts it: ClassificationService.classify or
 * cancelClassification records a service start, and the test delivers that intent to a
 * ClassificationServiceMainProcess built through a ServiceController kept in a field. Outcomes are
 * read from local broadcasts: setUp registers a receiver that appends each finished, failed and
 * missing-entry broadcast to a list, and await runs the main looper until one with the wanted
 * action appears. Each test starts a local InferenceServer and points AppSettings at it. Online,
 * cancelled and offline classifications and their failures are covered, with images coloured per
 * breed by StandInModel.prototypeColour.
 */
package com.quarinex.scanner.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailedBrokenModelFiles;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorMaintenanceMode;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import broadcasts.LocalBroadcastHelper;
import media.MediaItem;
import models.ModelFiles;
import settings.AppSettings;
import standin.model.StandInModel;
import standin.server.InferenceServer;
import tasks.TaskTracker;

/** The classification jobs, started as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassificationServiceTest {

    private static final String PREFIX = "com.quarinex.dogscanner.ClassificationService.";
    private static final String FINISHED = PREFIX + "BROADCAST_CLASSIFICATION_FINISHED";
    private static final String FAILED = PREFIX + "BROADCAST_CLASSIFICATION_FAILED_GENERIC";
    private static final String MISSING = PREFIX + "BROADCAST_CLASSIFICATION_ERROR_HISTORY_ENTRY_MISSING";
    /**
     * Extra carrying an entry's timestamp, both on service intents and on broadcasts.
     */
    private static final String TIMESTAMP = "com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP";

    /**
     * The test's matching broadcasts in arrival order; nothing clears it, so await also finds
     * broadcasts that came before it was called.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private InferenceServer server;
    /**
     * Set by startService or failuresAreBroadcast, and destroyed in tearDown when set.
     */
    private ServiceController<ClassificationServiceMainProcess> service;

    @Before
    public void setUp() throws Exception {
        server = new InferenceServer();
        server.start(0);
        AppSettings.getInstance().setServerUrl(server.getUrl());
        IntentFilter filter = new IntentFilter(FINISHED);
        filter.addAction(FAILED);
        filter.addAction(MISSING);
        // The receiver only collects; each test chooses which of the three actions it waits for.
        LocalBroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, false);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        server.stop();
    }

    @Test
    public void classifiesAnEntryOnlineAndPersistsTheResult() throws Exception {
        HistoryEntry entry = entryShowing("labrador_retriever");
        // classify must report the request as made, and startService then runs it.
        startService(ClassificationService.classify(entry));

        Intent finished = await(FINISHED);
        // The finished broadcast names the classified entry.
        assertEquals(entry.getTimestamp(), finished.getLongExtra(TIMESTAMP, 0));
        HistoryEntry stored = HistoryManager.getInstance().loadEntry(entry.getTimestamp());
        assertEquals("labrador_retriever", stored.getResult().getBestGuess().getBreedKey());
    }

    @Test
    public void failuresAreBroadcast() throws Exception {
        // an entry that is not stored
        Intent intent = new Intent(MainApp.getContext(), ClassificationServiceMainProcess.class)
                .setAction(PREFIX + "ACTION_CLASSIFY").putExtra(TIMESTAMP, 1000L);
        // The timestamp 1000 was never stored, so the service broadcasts the missing-entry action
        // carrying that timestamp.
        service = Robolectric.buildService(ClassificationServiceMainProcess.class, intent).create().startCommand(0, 1);
        assertEquals(1000L, await(MISSING).getLongExtra(TIMESTAMP, 0));

        // the server can't be reached while the device is online
        goOnline();
        // With Internet reported but the server stopped, the failure must be the maintenance-mode
        // exception.
        server.stop();
        HistoryEntry entry = entryShowing("beagle");
        ClassificationService.classify(entry);
        // The second command goes to the same service instance with startId 2.
        service.withIntent(shadowOf(MainApp.getInstance()).getNextStartedService()).startCommand(0, 2);
        assertTrue(failure() instanceof ServerRequestFailedServerErrorMaintenanceMode);
        server.start(0);
    }

    @Test
    public void cancellingDropsTheRunningClassification() throws Exception {
        // Accepts connections but never answers; accept gives up after 20 s.
        try (ServerSocket silent = new ServerSocket(0)) {
            silent.setSoTimeout(20_000);
            // answers nothing, so the classification waits until it is cancelled
            AppSettings.getInstance().setServerUrl("http://127.0.0.1:" + silent.getLocalPort());
            HistoryEntry entry = entryShowing("poodle");
            startService(ClassificationService.classify(entry));
            // Returns once the service has connected, so the request is in flight before the
            // cancel.
            Socket connection = silent.accept();

            ClassificationService.cancelClassification();
            // The cancel is delivered as a second command to the running service.
            service.withIntent(shadowOf(MainApp.getInstance()).getNextStartedService()).startCommand(0, 2);
            // a new job starts before the cancelled worker ends, and that worker's end leaves it running
            int running = TaskTracker.getInstance().getRunningCount();
            // Waits to 10 ms past the next whole second, because entries are named by their
            // second.
            Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 10);
            ClassificationService.classify(entryShowing("beagle"));
            service.withIntent(shadowOf(MainApp.getInstance()).getNextStartedService()).startCommand(0, 3);
            // The second job has also reached the server before the first connection is closed.
            Socket next = silent.accept();
            // Closing the first connection ends the cancelled worker's request, and the sleep and
            // idle give its end time to run on the main thread.
            connection.close();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(running + 1, TaskTracker.getInstance().getRunningCount());
            // The cancelled job broadcasts nothing, not even a failure, and its entry keeps no
            // result.
            assertTrue(broadcasts.isEmpty());
            assertFalse(HistoryManager.getInstance().loadEntry(entry.getTimestamp()).hasResult());
            next.close();
        }
    }

    @Test
    public void classifiesOfflineFromTheModelFiles() throws Exception {
        // The server's model files are written before offline use is switched on and the server
        // stopped, so only the files can classify.
        writeModelFiles(server.offlineModelFiles(100));
        AppSettings.getInstance().setOfflineDataEnabled(true);
        server.stop();

        HistoryEntry entry = entryShowing("golden_retriever");
        startService(ClassificationService.classify(entry));
        await(FINISHED);
        assertEquals("golden_retriever", HistoryManager.getInstance().loadEntry(entry.getTimestamp()).getResult().getBestGuess().getBreedKey());
        server.start(0);
    }

    @Test
    public void offlineWithoutModelFilesFallsBackToOnline() throws Exception {
        // Offline is enabled but no model files exist, so the job falls back to the running server
        // and a toast is shown.
        AppSettings.getInstance().setOfflineDataEnabled(true);
        HistoryEntry entry = entryShowing("dachshund");
        startService(ClassificationService.classify(entry));

        await(FINISHED);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("dachshund", HistoryManager.getInstance().loadEntry(entry.getTimestamp()).getResult().getBestGuess().getBreedKey());
    }

    @Test
    public void aBrokenModelFileFailsAsBrokenModelFiles() throws Exception {
        Map<String, byte[]> files = server.offlineModelFiles(100);
        // Replacing one file's content with plain text makes loading fail, which must be reported
        // as broken model files.
        files.put("breeds.model", "not a model".getBytes());
        writeModelFiles(files);
        AppSettings.getInstance().setOfflineDataEnabled(true);

        startService(ClassificationService.classify(entryShowing("whippet")));
        assertTrue(failure() instanceof ClassificationFailedBrokenModelFiles);
    }

    private Serializable failure() throws InterruptedException {
        // Waits for the generic failure broadcast and returns the exception it carries.
        return await(FAILED).getSerializableExtra("com.quarinex.dogscanner.EXTRA_CLASSIFICATION_FAILED_EXCEPTION");
    }

    private void startService(boolean requested) {
        // Fails the test if classify did not request a start; otherwise builds the service from
        // the recorded intent and runs it with startId 1.
        assertTrue(requested);
        Intent intent = shadowOf(MainApp.getInstance()).getNextStartedService();
        service = Robolectric.buildService(ClassificationServiceMainProcess.class, intent).create().startCommand(0, 1);
    }

    /** A stored entry whose classifiable image is filled with the stand-in colour of a breed. */
    public static HistoryEntry entryShowing(String breedKey) throws Exception {
        float[] c = StandInModel.prototypeColour(breedKey);
        // 64 by 48 pixels of one colour; components are scaled by 255 and rounded, so 0.2 becomes
        // 51.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255)));
        // No media items: only the classifiable bitmap is stored.
        HistoryEntry entry = new HistoryEntry(new MediaItem[0]);
        entry.addBitmapClassifiable(bitmap);
        // Persisted so the service can load the entry by its timestamp.
        entry.persist();
        return entry;
    }

    /** Robolectric's device has a network without Internet; this gives it Internet. */
    public static void goOnline() {
        ConnectivityManager cm = MainApp.getContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the currently active network as having Internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
    }

    private static void writeModelFiles(Map<String, byte[]> files) throws Exception {
        File dir = ModelFiles.getInstance().getDirectory();
        // mkdirs returns false when the directory already exists, so the model directory must not
        // be there yet.
        assertTrue(dir.mkdirs());
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            try (OutputStream out = new FileOutputStream(new File(dir, file.getKey()))) {
                out.write(file.getValue());
            }
        }
    }

    private Intent await(String action) throws InterruptedException {
        // Up to 1000 rounds, each running pending main-looper tasks, scanning the list and
        // sleeping 20 ms, so at least about 20 s pass before it gives up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction())) return intent;
            }
            Thread.sleep(20);
        }
        // action is never null, so this always fails, with a message listing the broadcasts
        // received.
        assertNull("no broadcast " + action + ", got " + broadcasts, action);
        return null;
    }
}
