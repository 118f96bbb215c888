/*
 * Drives whole scans end to end under Robolectric. pickImages taps scan in MainActivity and
 * answers the picker with PNGs coloured by StandInModel.prototypeColour; the intent MainActivity
 * then starts builds an InferenceActivity, and startNextService runs the service that activity
 * asked for against a local InferenceServer. runServiceUntilFinished advances the main looper
 * until the activity finishes and returns the intent of the screen it opened, which the tests
 * inspect or build into the next activity. The server is started before and stopped after each
 * test, and its URL is written into AppSettings so the service talks to it. Helpers at the end
 * search the view tree for shown text, with or without waiting for popups.
 */
package com.quarinex.scanner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.InferenceActivity;
import com.quarinex.scanner.activities.InferenceErrorActivity;
import com.quarinex.scanner.activities.MainActivity;
import com.quarinex.scanner.activities.ResultActivity;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailed;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import session.AppContext;
import settings.AppSettings;
import standin.model.StandInModel;
import standin.server.InferenceServer;

/** The scan jobs, driven as a user drives them: the picker's answer goes to MainActivity, and the
 * activities and the ClassificationService are started as Android would start them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFlowTest {
    /**
     * Tests that stop the server put a new instance here, and that one is what stopServer stops.
     */
    private InferenceServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new InferenceServer();
        // Port 0 asks for any free port, so the URL is read back from the server afterwards.
        server.start(0);
        AppSettings.getInstance().setServerUrl(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void scanOfADogOpensItsResultAndCountsTheNewBreeds() throws Exception {
        // Two images of the same breed give one entry with two classifiable images.
        Intent result = scan("golden_retriever", "golden_retriever");
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        HistoryEntry entry = HistoryManager.getEntryFromIntent(result);
        assertEquals(2, entry.getNClassifiableImages());
        assertEquals("golden_retriever", entry.getResult().getBestGuess().getBreedKey());
        assertTrue(AppContext.getCurrent().getStats().getScannedBreeds().contains("golden_retriever"));
        int coins = AppContext.getCurrent().getAchievements().getCoins();
        assertTrue(coins >= 55);

        // A second new breed brings the new-breed popup, on the screen that comes next (after
        // the popup of the achievement that the first one unlocked).
        nextSecond();
        // The ResultActivity is built from the intent this scan returned, and its popups are given
        // time to come and go before the label is looked for.
        Activity next = Robolectric.buildActivity(ResultActivity.class, scan("dachshund")).setup().get();
        assertTrue(showsWithin(next, app.getString(R.string.global_new_breed_label)));

        // Scanning a known breed again brings no popup and no new-breed coins.
        nextSecond();
        // Coins are read just before the repeat scan, so the check below counts only what this
        // scan adds: 5 for a breed already known.
        coins = AppContext.getCurrent().getAchievements().getCoins();
        next = Robolectric.buildActivity(ResultActivity.class, scan("dachshund")).setup().get();
        assertFalse(showsWithin(next, app.getString(R.string.global_new_breed_label)));
        assertEquals(coins + 5, AppContext.getCurrent().getAchievements().getCoins());
    }

    @Test
    public void humanResultCountsAsHumanScan() throws Exception {
        // A first human_being result counts as a human scan, adds the key to the scanned breeds
        // and leaves exactly 5 coins.
        scan("human_being");
        AppContext user = AppContext.getCurrent();
        assertEquals(1, user.getStats().getHumanScans());
        assertTrue(user.getStats().getScannedBreeds().contains("human_being"));
        assertEquals(5, user.getAchievements().getCoins());
    }

    @Test
    public void nothingRecognisedGoesBackToMainActivityWhichSaysSo() throws Exception {
        Intent back = scan("nothing");
        // With nothing recognised the scan leads back to MainActivity, and that screen shows the
        // notice.
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertTrue(shows(main, app.getString(R.string.scan_nothing_recognised)));
    }

    @Test
    public void serverDownOpensTheErrorScreen() throws Exception {
        // Stopping the server before the scan makes the request fail, so the screen that follows
        // is the error screen.
        server.stop();
        Intent error = scan("golden_retriever");
        assertEquals(InferenceErrorActivity.class.getName(), error.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InferenceErrorActivity.class, error).setup().get();
        // The server cannot be reached: the failed request's own message.
        ServerRequestFailed failure = (ServerRequestFailed) error.getSerializableExtra("com.quarinex.dogscanner.EXTRA_CLASSIFICATION_FAILED_EXCEPTION");
        // The message view must show the string resource named by the failure carried in the
        // intent extra.
        assertEquals(app.getString(failure.getMessageResId()), ((TextView) screen.findViewById(R.id.inference_error_message)).getText().toString());
        // A fresh server replaces the stopped one, and stopServer then stops this one.
        server = new InferenceServer();
        server.start(0);
    }

    @Test
    public void backAndYesCancelsAndTheJobsOutcomeIsDropped() throws Exception {
        // The request to the server waits at a gate until the user has cancelled.
        CountDownLatch cancelled = new CountDownLatch(1);
        // Backlog 1 on the loopback address: the one connection the service makes is accepted by
        // the forwarder below.
        ServerSocket gate = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Relays one connection to the real server, but only after the latch opens, so the
        // service's request hangs until the cancel has been handled; failures are ignored because
        // the gate is closed at the end of the test.
        Thread forwarder = new Thread(() -> {
            try (Socket client = gate.accept(); Socket upstream = new Socket("127.0.0.1", server.getPort())) {
                cancelled.await();
                // One thread copies the request upstream while this one copies the answer back;
                // join waits for the request direction to end.
                Thread up = new Thread(() -> copy(client, upstream));
                up.start();
                copy(upstream, client);
                up.join();
            } catch (Exception ignored) {
            }
        });
        forwarder.start();
        // Points the app at the gate instead of the server.
        AppSettings.getInstance().setServerUrl("http://127.0.0.1:" + gate.getLocalPort());

        InferenceActivity inference = Robolectric.buildActivity(InferenceActivity.class, pickImages("golden_retriever")).setup().get();
        // Timestamp of the entry that is checked for a result at the end.
        long timestamp = inference.getIntent().getLongExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", 0);
        // Starts the classification with startId 1; the same service instance later receives the
        // cancel.
        Service service = startNextService();
        // Back opens a confirmation dialog, and its positive button confirms the cancel.
        inference.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(inference.isFinishing());
        // The cancel goes out as a second service start, which Robolectric only records, so it is
        // delivered by hand with startId 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);   // the cancel request

        // Only now is the request forwarded, so the server's answer arrives after the cancel; the
        // sleep and idle let the job's outcome reach the main thread.
        cancelled.countDown();
        Thread.sleep(1000);
        idle(1000);
        gate.close();
        // The late answer must not be written into the entry.
        assertFalse(HistoryManager.getInstance().loadEntry(timestamp).hasResult());
        // Every activity started meanwhile must have no component, so none names a screen to open.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull("nothing opens after a cancel: " + started, started.getComponent());
        }
    }

    @Test
    public void scanForACallerReturnsTheTimestampAndRerunCopiesTheEntry() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryEntry entry = HistoryManager.getEntryFromIntent(pickImages("poodle"));
        // Started for a result with request code 7 from a plain Activity, whose shadow yields the
        // intent it started.
        InferenceActivity.startForResult(caller, entry, null, 7);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<InferenceActivity> controller = Robolectric.buildActivity(InferenceActivity.class, request.intent).setup();
        controller.recreate();   // e.g. turned while it runs: the result still goes to the caller
        InferenceActivity inference = controller.get();
        runServiceUntilFinished(inference);
        // The result reaches the recreated activity: OK, with an intent naming the same entry, now
        // classified.
        assertEquals(Activity.RESULT_OK, shadowOf(inference).getResultCode());
        HistoryEntry returned = InferenceActivity.getHistoryEntryFromIntent(shadowOf(inference).getResultIntent());
        assertEquals(entry.getTimestamp(), returned.getTimestamp());
        assertEquals("poodle", returned.getResult().getBestGuess().getBreedKey());

        // A rerun classifies a copy and leaves the user's stats alone.
        nextSecond();
        int scans = AppContext.getCurrent().getStats().getScans();
        int coins = AppContext.getCurrent().getAchievements().getCoins();
        Intent show = new Intent(app, ResultActivity.class).putExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", entry.getTimestamp());
        ResultActivity resultScreen = Robolectric.buildActivity(ResultActivity.class, show).setup().get();
        // The rerun is started from a ResultActivity showing the original entry, and the
        // InferenceActivity is built from the intent it starts.
        InferenceActivity.startRerun(resultScreen, entry.getTimestamp());
        InferenceActivity rerun = Robolectric.buildActivity(InferenceActivity.class, shadowOf(resultScreen).getNextStartedActivity()).setup().get();
        Intent shown = runServiceUntilFinished(rerun);
        HistoryEntry copy = HistoryManager.getEntryFromIntent(shown);
        assertNotEquals(entry.getTimestamp(), copy.getTimestamp());
        assertEquals("poodle", copy.getResult().getBestGuess().getBreedKey());
        // The copy is shown unlocked, and the scan count and coins are as they were before the
        // rerun.
        assertFalse(copy.isLocked());
        assertEquals(scans, AppContext.getCurrent().getStats().getScans());
        assertEquals(coins, AppContext.getCurrent().getAchievements().getCoins());
    }

    @Test
    public void anAnalyzedImageThatDoesNotDecodeIsTriedOncePerUpdate() throws Exception {
        Intent picked = pickImages("poodle");
        HistoryEntry entry = HistoryManager.getEntryFromIntent(picked);
        // Three bytes overwrite the stored classifiable image, so it can no longer be decoded.
        Files.write(Paths.get(entry.getBitmapClassifiablePath(0)), new byte[] {1, 2, 3});
        InferenceActivity inference = Robolectric.buildActivity(InferenceActivity.class, picked).setup().get();
        // Clearing the log after setup leaves only the tries made after showAnalyzedMedia.
        ShadowLog.clear();
        inference.showAnalyzedMedia(false);
        // Twenty rounds of 100 ms looper time and a 20 ms sleep give any repeated loading a chance
        // to show up in the log; exactly one logged try must result.
        for (int i = 0; i < 20; i++, Thread.sleep(20)) idle(100);
        long tries = ShadowLog.getLogsForTag("InferenceActivity").stream()
                .filter(log -> log.msg.startsWith("Could not load an analyzed image")).count();
        assertEquals(1, tries);
    }

    // ---- the user's steps and Android's part in them ----

    /** Picks images of the given labels' colours in MainActivity and scans them; returns the intent of the screen that comes after the InferenceActivity. */
    private Intent scan(String... labels) throws Exception {
        InferenceActivity inference = Robolectric.buildActivity(InferenceActivity.class, pickImages(labels)).setup().get();
        return runServiceUntilFinished(inference);
    }

    /** The user taps scan in MainActivity and the system picker answers with the images; returns the intent MainActivity starts. */
    private Intent pickImages(String... labels) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        ClipData clip = null;
        for (int i = 0; i < labels.length; i++) {
            // nanoTime keeps the URIs of different calls apart, and the index keeps the images of
            // one call apart.
            Uri uri = Uri.parse("content://picker/" + System.nanoTime() + "/" + i);
            // The shadow content resolver serves each URI as the PNG for its label.
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(labels[i])));
            // The first URI creates the ClipData and the rest are added as items, so any number of
            // labels fits in one clip.
            if (clip == null) clip = ClipData.newRawUri("", uri); else clip.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the picker's answer to MainActivity as the system would; MainActivity then
        // starts InferenceActivity.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InferenceActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private Intent runServiceUntilFinished(InferenceActivity inference) throws Exception {
        startNextService();
        // At most 300 rounds of a 20 ms sleep and 100 ms of looper time; the sleeps give real time
        // to work outside the main looper, such as the server request.
        for (int i = 0; i < 300 && !inference.isFinishing(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue(inference.isFinishing());
        // The screen opened by the finished activity, such as ResultActivity, MainActivity or the
        // error screen.
        return shadowOf(inference).getNextStartedActivity();
    }

    private Service startNextService() {
        // Robolectric only records started services; this takes the next recorded intent and runs
        // it.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        Service service = (Service) Robolectric.buildService(serviceClass(intent), intent).create().get();
        // startId 1 for the first command; the tests send later commands to the same instance with
        // higher ids.
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    private static void copy(Socket from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            // Copies until read returns end of stream; shutdownOutput then passes the end on to
            // the other side while the socket stays open for reading.
            for (int n; (n = from.getInputStream().read(buffer)) > 0; ) to.getOutputStream().write(buffer, 0, n);
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            // The class comes from the intent's component, so whichever service the app started is
            // the one built.
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(long ms) {
        // Runs main-looper tasks that fall due within the given span of looper time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Entries are named by their second: the next scan waits for the next one. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps to 10 ms past the next whole second: at 12.700 s it sleeps 1000 - 700 + 10 = 310
        // ms.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 10);
    }

    private static byte[] png(String label) {
        // The colour's components are scaled by 255 and rounded, so 0.5 becomes 128.
        float[] c = StandInModel.prototypeColour(label);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the picked file keeps exactly this colour.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static boolean shows(Activity activity, String text) {
        return contains(activity.getWindow().getDecorView(), text);
    }

    /** Whether the text is shown at some time while the popups of the next 10 s come and go. */
    private static boolean showsWithin(Activity activity, String text) {
        // Checks 40 times, with 250 ms of looper time between checks.
        for (int i = 0; i < 40; i++, idle(250)) {
            if (shows(activity, text)) return true;
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        // A TextView with exactly this text decides by whether it is shown, so a hidden match
        // counts as absent; contentEquals lets styled text match too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        // Otherwise the children are searched depth first until a shown match is found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
