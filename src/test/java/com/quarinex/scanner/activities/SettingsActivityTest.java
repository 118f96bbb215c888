/*
 * Exercises the offline-data, network, premium and progress parts of SettingsActivity through real
 * view clicks, with DownloadService fetching from a local InferenceServer whose URL is written
 * into AppSettings before the activity opens. Each tap goes through click(), whose idle() hands
 * any started service intent to one shared DownloadService and drains the main looper, so
 * broadcasts reach the activity before assertions run. Downloads advance between checks, so
 * waitUntil() polls the views or DownloadService's static state and runs idle() before each check.
 * Outcomes are read from ModelFiles and ServiceLocator, which hold the downloaded and extracted
 * files independently of any one activity instance.
 */
package com.quarinex.scanner.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarinex.scanner.R;
import com.quarinex.scanner.ai.siwalu.BreedKeyRegistry;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.services.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import downloads.DownloadProgress;
import downloads.DownloadState;
import locator.ServiceLocator;
import media.MediaItem;
import models.ModelFiles;
import models.OfflineDataInfo;
import settings.AppSettings;
import standin.billing.BillingStandIn;
import standin.model.StandInModel;
import standin.server.InferenceServer;

/**
 * The settings jobs, tapped on SettingsActivity; DownloadService runs as Android would run it
 * (each startService intent handed to one service instance) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private InferenceServer server;
    /**
     * The single DownloadService instance that idle() delivers intents to; it is replaced only
     * after it has stopped itself.
     */
    private ServiceController<DownloadService> service;
    /**
     * Start id for each startCommand, incremented by idle() before every delivery.
     */
    private int startId;
    /**
     * Replaced by open(), which tears down the previous controller first so only one
     * SettingsActivity is live.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new InferenceServer();
        server.start(0);
        // Set before open() so the activity and every download it starts use this server.
        AppSettings.get().setServerUrl(server.getUrl());
        // Wi-Fi by default so the wifi-only setting does not block the downloads most tests start.
        setNetwork(NetworkCapabilities.TRANSPORT_WIFI);
        open();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineDataDownloadsWithProgressUntilExtracted_thenOfflineScanWorks() throws Exception {
        // The offline section stays hidden until the switch turns it on.
        assertEquals(View.GONE, view(R.id.layoutOfflineData).getVisibility());
        click(R.id.switchOfflineData);
        assertEquals(View.VISIBLE, view(R.id.layoutOfflineData).getVisibility());
        assertEquals(app.getString(R.string.settings_offline_data_help_on), text(R.id.txtOfflineDataHelp));
        assertEquals(app.getString(R.string.settings_download_not_downloaded), text(R.id.txtDownloadStatus));

        // A 150 ms pause per chunk keeps the transfer slow enough for a partial progress value to
        // be observed.
        server.getOfflineDataHandler().setChunkDelayMillis(150);
        click(R.id.btnPlayOrPause);
        waitUntil(() -> ((ProgressBar) view(R.id.progressBarDownload)).getProgress() > 0);
        assertEquals(View.VISIBLE, view(R.id.layoutDownloadProgress).getVisibility());
        // Two decimals on each side, in the form 3.00 / 8.00 MB.
        assertTrue(text(R.id.txtDownloadProgress).matches("\\d+\\.\\d\\d / \\d+\\.\\d\\d MB"));
        waitForDownloaded();
        // Once the data is extracted the play button disappears and the status falls back to idle.
        assertEquals(View.GONE, view(R.id.btnPlayOrPause).getVisibility());
        assertEquals(app.getString(R.string.settings_download_idle), text(R.id.txtDownloadStatus));

        // an offline scan from the downloaded files
        String key = server.getBreedKeys().get(server.getBreedKeys().size() - 1);
        // A flat image in a key's prototype colour is expected to be classified as that key by the
        // files just downloaded, here the server's last breed key.
        float[] rgb = StandInModel.prototypeColour(key);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        HistoryEntry entry = new HistoryEntry(new MediaItem[0]);
        entry.addBitmapClassifiable(bitmap);
        // The registry is built from ServiceLocator's model file infos, which after the download
        // refer to the extracted offline data.
        BreedKeyRegistry registry = new BreedKeyRegistry(app.getAssets(),
                ServiceLocator.getInstance().getModelFileInfo(), ServiceLocator.getInstance().getSecondaryModelFileInfo());
        assertEquals(key, registry.classify(entry).getBestGuess().getBreedKey());
    }

    @Test
    public void profileTabOpensSettings() {
        // Settings is reached from the profile screen's settings button; only the started intent
        // is checked.
        CurrentlyLoggedInUserProfileActivity profile = Robolectric.buildActivity(CurrentlyLoggedInUserProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseAndResume() throws Exception {
        click(R.id.switchOfflineData);
        // 300 ms per chunk leaves time for the second tap to land mid-transfer.
        server.getOfflineDataHandler().setChunkDelayMillis(300);
        click(R.id.btnPlayOrPause);
        waitUntil(() -> ((ProgressBar) view(R.id.progressBarDownload)).getProgress() > 0);
        // A second tap on the same button pauses the running download.
        click(R.id.btnPlayOrPause);
        waitUntil(() -> text(R.id.txtDownloadStatus).equals(app.getString(R.string.settings_download_paused)));
        assertEquals(DownloadState.PAUSED, DownloadService.getDownloadState());
        // The partial download sits next to the zip file with a .temp suffix and must already hold
        // bytes once the paused status shows.
        File partial = new File(desired().getZipFile() + ".temp");
        long pausedAt = partial.length();
        assertTrue(pausedAt > 0);

        // With the chunk delay removed the resumed transfer finishes quickly and the data must end
        // up extracted.
        server.getOfflineDataHandler().setChunkDelayMillis(0);
        click(R.id.btnPlayOrPause);
        waitForDownloaded();
        assertTrue(desired().isExtracted());
    }

    @Test
    public void cancelRunningDownloadThenDeleteDownloadedData() throws Exception {
        click(R.id.switchOfflineData);
        // 800 ms per chunk keeps the download running while the confirm dialog is answered.
        server.getOfflineDataHandler().setChunkDelayMillis(800);
        click(R.id.btnPlayOrPause);
        waitUntil(() -> ((ProgressBar) view(R.id.progressBarDownload)).getProgress() > 0);

        click(R.id.btnCancelOrDelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the dialog must leave the download running and the play button usable.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(view(R.id.btnPlayOrPause).isEnabled());
        assertEquals(DownloadState.RUNNING, DownloadService.getDownloadState());

        // Confirming cancels: the state returns to IDLE and the partial .temp file is removed.
        click(R.id.btnCancelOrDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(R.id.txtDownloadStatus).equals(app.getString(R.string.settings_download_not_downloaded)));
        assertEquals(DownloadState.IDLE, DownloadService.getDownloadState());
        assertFalse(new File(desired().getZipFile() + ".temp").exists());

        server.getOfflineDataHandler().setChunkDelayMillis(0);
        click(R.id.btnPlayOrPause);
        waitForDownloaded();
        // With the data complete, the same button deletes it, removing the model file and the
        // whole offline data root.
        click(R.id.btnCancelOrDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(R.id.txtDownloadStatus).equals(app.getString(R.string.settings_download_not_downloaded)));
        assertFalse(ModelFiles.getInstance().hasModelFile());
        assertFalse(ModelFiles.getOfflineDataRoot().exists());
    }

    @Test
    public void switchingOffKeepsExtractedDataDeletable() throws Exception {
        // Slider value 7 is stored before reopening so the new activity picks it up; the test
        // expects it to mean 35 percent.
        AppSettings.get().setOfflineDataSliderValue(7);
        open();
        click(R.id.switchOfflineData);
        click(R.id.btnPlayOrPause);
        waitForDownloaded();
        // Switching off after extraction keeps the section and its delete button visible so the
        // downloaded data can still be removed; deleting then hides the section.
        click(R.id.switchOfflineData);
        assertEquals(35, desired().getPercent());
        assertEquals(View.VISIBLE, view(R.id.layoutOfflineData).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnCancelOrDelete).getVisibility());
        click(R.id.btnCancelOrDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> view(R.id.layoutOfflineData).getVisibility() == View.GONE);
        assertFalse(ModelFiles.getOfflineDataRoot().exists());
    }

    @Test
    public void wifiOnlyPostponesOnMobileData() throws Exception {
        // Mobile data only, while the wifi-only box starts checked.
        setNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
        click(R.id.switchOfflineData);
        assertTrue(((android.widget.CheckBox) view(R.id.checkBoxWifiOnly)).isChecked());
        click(R.id.btnPlayOrPause);
        // The refused start shows the no-connection toast and an error status, and the service
        // stays IDLE.
        waitUntil(() -> app.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.settings_download_error), text(R.id.txtDownloadStatus));
        assertEquals(DownloadState.IDLE, DownloadService.getDownloadState());

        // Unchecking writes wifi-only false to AppSettings, after which the same cellular network
        // is enough.
        click(R.id.checkBoxWifiOnly);
        assertFalse(AppSettings.get().isWifiOnly());
        click(R.id.btnPlayOrPause);
        waitForDownloaded();
    }

    @Test
    public void sliderChangesTheDesiredData() throws Exception {
        click(R.id.switchOfflineData);
        click(R.id.btnPlayOrPause);
        waitForDownloaded();
        OfflineDataInfo all = desired();
        // With the default slider the desired data covers all breeds.
        assertEquals(100, all.getPercent());

        View seekBar = view(R.id.seekBarOfflineData);
        float x = seekBar.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and up at half the bar's width is expected to set slider value 10.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(10, AppSettings.get().getOfflineDataSliderValue());
        // The new slider value triggers a download of the smaller set without another tap, and the
        // old full set is no longer extracted afterwards.
        waitUntil(() -> desired().isExtracted() && DownloadService.getDownloadState() == DownloadState.IDLE);
        waitForDownloaded();
        assertFalse(all.isExtracted());
        List<String> labels = Files.readAllLines(ServiceLocator.getInstance().getModelFileInfo().getLabelsFile().toPath());
        // Half the breeds, rounded up: with 7 server keys the labels file holds (7 + 1) / 2 = 4
        // lines.
        assertEquals((server.getBreedKeys().size() + 1) / 2, labels.size());
    }

    @Test
    public void premiumAndAdSectionsConsentAndBuyUnpaid() throws Exception {
        // With no purchase state the premium section is hidden.
        assertEquals(View.GONE, view(R.id.layoutPremiumSettings).getVisibility());
        click(R.id.btnAdConsent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Buy opens ShoppingActivity, which is then built from the started intent; its buy button
        // reports purchasing as not available.
        click(R.id.btnBuyPremium);
        Intent shopping = shadowOf(activity).getNextStartedActivity();
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, shopping).setup().get();
        shop.findViewById(R.id.btnBuy).performClick();
        assertEquals(app.getString(R.string.shopping_not_available),
                ((TextView) shop.findViewById(R.id.txtShoppingStatus)).getText().toString());

        // premiumState is private, so reflection sets it on the billing singleton; the finally
        // block returns it to NONE so later tests see no purchase.
        Field state = BillingStandIn.class.getDeclaredField("premiumState");
        state.setAccessible(true);
        try {
            state.set(BillingStandIn.getInstance(), BillingStandIn.PurchaseState.INACTIVE);
            // open() rebuilds the screen so it shows the purchase state just set.
            open();
            assertEquals(View.VISIBLE, view(R.id.layoutPremiumSettings).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.layoutPremiumInactive).getVisibility());
            // INACTIVE shows the section with its inactive notice but disabled; ACTIVE hides the
            // notice and enables the section.
            assertFalse(view(R.id.layoutPremiumSettings).isEnabled());
            state.set(BillingStandIn.getInstance(), BillingStandIn.PurchaseState.ACTIVE);
            open();
            assertEquals(View.GONE, view(R.id.layoutPremiumInactive).getVisibility());
            assertTrue(view(R.id.layoutPremiumSettings).isEnabled());
        } finally {
            state.set(BillingStandIn.getInstance(), BillingStandIn.PurchaseState.NONE);
        }
    }

    @Test
    public void progressPercentAndErrorState() throws Exception {
        // 3145728 of 8388608 bytes is 3 of 8 MiB, 37.5 percent; the bar is expected to show 37, so
        // the fraction is cut off rather than rounded.
        activity.updateProgress(new DownloadProgress(3145728, 8388608));
        assertEquals(37, ((ProgressBar) view(R.id.progressBarDownload)).getProgress());
        assertEquals("3.00 / 8.00 MB", text(R.id.txtDownloadProgress));

        click(R.id.switchOfflineData);
        // With the server stopped the request fails, leaving an error status, no cancel button,
        // state IDLE and play enabled for a retry.
        server.stop();
        click(R.id.btnPlayOrPause);
        waitUntil(() -> text(R.id.txtDownloadStatus).equals(app.getString(R.string.settings_download_error)));
        assertEquals(View.GONE, view(R.id.btnCancelOrDelete).getVisibility());
        assertEquals(DownloadState.IDLE, DownloadService.getDownloadState());
        assertTrue(view(R.id.btnPlayOrPause).isEnabled());
        // Restarted so tearDown has a running server to stop.
        server.start(0);
    }

    @Test
    public void receiverLivesFromResumeToPause() throws Exception {
        click(R.id.switchOfflineData);
        // While paused the activity holds no receiver for BROADCAST_PAUSED.
        controller.pause();
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(DownloadService.BROADCAST_PAUSED)).size());
        click(R.id.btnPlayOrPause);
        // The download completes while the activity is paused, and the status text stays at not
        // downloaded because no broadcast reaches it.
        waitUntil(() -> desired().isExtracted() && DownloadService.getDownloadState() == DownloadState.IDLE);
        assertEquals(app.getString(R.string.settings_download_not_downloaded), text(R.id.txtDownloadStatus));
        // Resuming registers exactly one receiver again and shows done, so the screen reads the
        // finished state on resume rather than relying on the missed broadcast.
        controller.resume();
        idle();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(DownloadService.BROADCAST_PAUSED)).size());
        assertEquals(app.getString(R.string.settings_download_done), text(R.id.txtDownloadDescription));
    }

    private void open() {
        // The previous activity is paused, stopped and destroyed first so its receiver is released
        // and only one SettingsActivity reacts to broadcasts.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // Delivers any service intent the new activity started.
        idle();
    }

    private OfflineDataInfo desired() {
        return ModelFiles.getDesiredOfflineDataInfo();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Each tap is followed by idle() so started service intents and posted main-looper work
        // run before the next assertion.
        idle();
    }

    private void waitForDownloaded() throws InterruptedException {
        // The description reaching done marks the end of download and extraction; the model file
        // must exist by then.
        waitUntil(() -> text(R.id.txtDownloadDescription).equals(app.getString(R.string.settings_download_done)));
        assertTrue(ModelFiles.getInstance().hasModelFile());
    }

    private void setNetwork(int transport) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Replaces the active network's capabilities with one transport plus INTERNET, which the
        // wifi-only rule is checked against.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Hands the started service intents to DownloadService, as Android would, and runs the main looper. */
    private void idle() {
        Intent intent;
        // Each pending startService intent goes to the current instance; a new one is created only
        // when none exists or the last has stopped itself.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) service.destroy();
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            // The looper is drained after each intent so the broadcasts it caused are handled
            // before the next intent is delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs posted work even when no service intent was pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20 seconds, running idle() before each check and sleeping 10 ms between
        // rounds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
