/*
 * Screen shown while a classification runs. It hosts an InferenceFragment with no view, found by
 * tag or created once from the intent extras, and exposes public methods for progress, errors,
 * results and memory problems. A NeuralNetworkAnimationView is fed thumbnails of already
 * classified images, loaded in batches on one background thread and applied on the UI thread.
 * sendResult records stats and coins, then opens the next screen or, when launched through
 * startForResult, returns the history entry's timestamp to the caller. Back presses go through a
 * confirmation dialog that cancels the inference.
 */
package com.quarinex.scanner.activities;

import ads.AdConfig;

import fragments.InferenceFragment;

import achievements.Achievement;

import media.MediaItem;

import settings.AppSettings;

import session.AppContext;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.quarinex.scanner.R;
import com.quarinex.scanner.ai.siwalu.ClassificationRecognition;
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered;
import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailed;
import com.quarinex.scanner.gui.InferenceProgressHintView;
import com.quarinex.scanner.gui.NeuralNetworkAnimationView;
import com.quarinex.scanner.gui.Feedback;
import com.quarinex.scanner.gui.NewBreedPopup;
import com.quarinex.scanner.gui.BottomNavigationItem;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.history.HistoryManager;
import com.quarinex.scanner.utils.FileHandler;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class InferenceActivity extends BaseActivityWithAds {
    private static String TAG = "InferenceActivity";

    /**
     * Thumbnails already given to the animation, kept in classifiable-image index order. Its size
     * is the index of the next image to load.
     */
    private final List<Bitmap> analyzedImages = new ArrayList<>();
    /**
     * A single worker thread, so thumbnail batches load one after another. It is shut down in
     * onDestroy.
     */
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Set once the animation has received a positive expected count, so showAnalyzedMedia(false)
     * stops recomputing the estimate.
     */
    private boolean expectedCountSet = false;
    /**
     * True while a thumbnail batch is in flight. It is cleared in the batch's UI-thread callback,
     * so only one batch runs at a time.
     */
    private boolean loadingImages = false;
    private InferenceProgressHintView progressHintView;

    private AlertDialog exitDialog;
    private NeuralNetworkAnimationView animationView;
    private TextView hintView;

    private InferenceFragment inferenceFragment;

    /// This flag is used so that the haptic feedback is only given once.
    private boolean hapticTriggered = false;

    /// If this is true, the result will be returned to the calling activity (via intent).
    /// Else the next activity (depending on the result) will be opened.
    private boolean returnResultMode = false;

    public InferenceActivity() {
        super(R.layout.activity_inference);
    }

    /**
     * Tells the animation how many photos to expect. Reruns and entries without original media use
     * the stored classifiable-image count. If any original item is a video, the configured video
     * frame count is used; otherwise there is one per original item. For example, three photos
     * give 3, while two photos plus one video give getVideoFrameCount().
     */
    private void updateExpectedPhotoCount(HistoryEntry historyEntry) {
        MediaItem[] originalInputMedia = historyEntry.getOriginalInputMedia();
        int nExpected;
        if (inferenceFragment.isRerun() || originalInputMedia == null || originalInputMedia.length == 0) {
            nExpected = historyEntry.getNClassifiableImages();
        } else {
            boolean hasVideo = false;
            for (MediaItem item : originalInputMedia) {
                if (item.isVideo()) {
                    hasVideo = true;
                    break;
                }
            }
            if (hasVideo) {
                nExpected = AppSettings.getInstance().getVideoFrameCount();
            } else {
                nExpected = originalInputMedia.length;
            }
        }
        // A count of zero or less is not passed on, and expectedCountSet stays false, so a later
        // call tries again.
        if (nExpected <= 0) {
            return;
        }
        animationView.setExpectedPhotoCount(nExpected);
        expectedCountSet = true;
    }

    /**
     * Queues thumbnails for images not yet shown, starting at index analyzedImages.size() and
     * stopping at the first index whose bitmap file does not exist. For example, with 2 shown, 5
     * classifiable and files only for 2 and 3, it loads paths 2 and 3.
     */
    private void loadAnalyzedImages(HistoryEntry historyEntry) {
        // A call made while a batch is loading returns here; the end of that batch checks again.
        if (loadingImages) {
            return;
        }
        int alreadyShown = analyzedImages.size();
        int totalClassifiable = historyEntry.getNClassifiableImages();
        List<String> morePaths = new ArrayList<>();
        int i = alreadyShown;
        while (i < totalClassifiable) {
            if (!historyEntry.bitmapClassifiableExists(i)) {
                break;
            }
            morePaths.add(historyEntry.getBitmapClassifiablePath(i));
            i++;
        }
        // Nothing new on disk: no background work is started, and loadingImages stays false.
        if (morePaths.isEmpty()) {
            return;
        }
        // Set before submitting, so a second call on the UI thread returns early.
        loadingImages = true;
        executor.execute(() -> {
            List<Bitmap> loaded = new ArrayList<>();
            for (String path : morePaths) {
                try {
                    loaded.add(FileHandler.loadBitmap(path, 256, 256));
                } catch (Exception e) {
                    Logger.warn(TAG, "Could not load an analyzed image for the animation: " + e);
                    // Stops at the first failure, so loaded stays a leading run of morePaths and
                    // its items still line up with their positions in analyzedImages.
                    break;
                }
            }
            // Back on the UI thread, where the list, the flag and the view are changed.
            runOnUiThread(() -> {
                // Cleared first, even when the activity is already destroyed.
                loadingImages = false;
                if (isDestroyed()) return;
                // Appends only if no other batch changed the list meanwhile, so thumbnails are
                // neither duplicated nor out of order. The view gets a copy, not the live list.
                if (alreadyShown == analyzedImages.size()) {
                    analyzedImages.addAll(loaded);
                    animationView.setAnalyzedPhotos(new ArrayList<>(analyzedImages));
                }
                // When every path loaded, it looks again for files written in the meantime; an
                // exception here is only logged.
                try {
                    // After an image that fails to load, only the next update tries it again.
                    if (loaded.size() == morePaths.size()) loadAnalyzedImages(getHistoryEntry());
                } catch (Exception e) {
                    Logger.warn(TAG, "Could not check for further analyzed images: " + e);
                }
            });
        });
    }

    /**
     * Delegates to the fragment, so it works only while inferenceFragment is set, from onCreate
     * until onDestroy clears it.
     */
    private HistoryEntry getHistoryEntry() {
        return inferenceFragment.getHistoryEntry();
    }

    /**
     * Reads the timestamp that sendResult puts under "inference_result" in return mode. A missing
     * extra gives -1 and therefore null; otherwise the entry is loaded through HistoryManager.
     */
    public static HistoryEntry getHistoryEntryFromIntent(Intent intent) {
        long historyTimestamp = intent.getLongExtra("inference_result", -1);
        if (historyTimestamp < 0) return null;
        return HistoryManager.getInstance().loadEntry(historyTimestamp);
    }

    /**
     * Builds the back-press confirmation: Yes cancels the inference as a user action, and No only
     * closes the dialog. It is created once in onCreate and must exist before onBackPressed or
     * onDestroy use it.
     */
    private void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Scanner_AlertDialog);
        builder.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inferenceFragment.cancelInference(InferenceFragment.TriggerSource.USER);
            }
        });
        builder.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setMessage(R.string.dialog_cancel_inference_text).setTitle(R.string.dialog_cancel_inference_title);
        exitDialog = builder.create();
    }

    /**
     * Starts a rerun of an older entry. It records the rerun in the stats when a user context
     * exists, then passes the rerun flag and the original timestamp, which onCreate forwards to a
     * new fragment.
     */
    public static void startRerun(BaseActivity callingActivity, long historyEntryTimestamp) {
        Preconditions.checkNotNull(callingActivity, "Can not start the InferenceActivity without a given callingActivity.");

        Logger.info(TAG, "Rerunning an older history entry.");
        if (AppContext.getCurrent() != null) {
            AppContext.getCurrent().getStats().onRerun(callingActivity);
        }

        Intent intent = new Intent(callingActivity, InferenceActivity.class);
        intent.putExtra("com.quarinex.dogscanner.EXTRA_RERUN", true);
        intent.putExtra("com.quarinex.dogscanner.EXTRA_RERUN_ORIGINAL_TIMESTAMP", historyEntryTimestamp);

        callingActivity.startActivity(intent);
    }

    /** Only saves the statistics if a user is logged in and the run is not a rerun. */
    private void saveStats(ClassificationResultFiltered result) {
        // A null result fails here, before any stats are touched.
        Preconditions.checkNotNull(result, "The given result must not be null");

        AppContext appContext = AppContext.getCurrent();
        if (appContext == null) {
            Logger.error(TAG, "The current run is not used for the stats, because no logged-in user is available.");
            return;
        }

        if (inferenceFragment.isRerun()) {
            Logger.warn(TAG, "The current run is not used for the stats, because it's a rerun of an old history entry.");
            return;
        }

        Logger.info(TAG, "Saving stats.");

        // Scan stats
        appContext.getStats().trackScan(this);
        // The scan itself is always counted. The result count, the best-guess breed and a human
        // scan are tracked only for a non-empty result.
        if (!result.isNothing()) {
            appContext.getStats().trackScanResult(this, result.getNumberOfRecognitions(), result.getBestGuess().getBreed());
            if (result.getBestGuess().isHuman()) {
                appContext.getStats().trackHumanScan(this);
            }
        }

        // Log breeds found for the first time.
        if (result.getBestGuess().isHuman()) {
            // A human best guess records only its own key and skips both the per-recognition loop
            // and the new-breed reward.
            appContext.getStats().addScannedBreed(result.getBestGuess().getBreedKey());
        } else {
            // The set's size after the loop minus this value is the number of newly added breed
            // keys.
            int nBreedsBefore = appContext.getStats().getScannedBreeds().size();

            for (ClassificationRecognition recognition : result.getRecognitions()) {

                // A recognition is recorded when it is an open-world class or has a confidence of
                // at least 0.2. For example, 0.25 is recorded, while 0.15 is only logged as a
                // warning.
                if (recognition.isOpenWorldClass() || recognition.getConfidence() >= 0.2) {
                    appContext.getStats().addScannedBreed(recognition.getBreedKey());

                } else {
                    Logger.warn(TAG, "Not logging the " + recognition.getBreedKey() + ", because the confidence of " + recognition.getConfidence() + " is less than " + 0.2);
                }
            }

            int nNewBreeds = appContext.getStats().getScannedBreeds().size() - nBreedsBefore;

            if (nNewBreeds > 0) {
                Logger.info(TAG, "The user has scanned " + nNewBreeds +  " new closed-world breeds for the first time.");
                // 50 coins per new breed; for example, 3 new breeds give 150.
                int newBreedSeenCoins = 50 * nNewBreeds;
                appContext.getAchievements().addCoins(newBreedSeenCoins);

                Achievement scanFirstClosedAchievement = appContext.getAchievements().getAchievementMap().get("scanFirstClosed");
                // The popup appears only once the scanFirstClosed achievement is unlocked, and it
                // shows scanAllClosed with the coins just earned.
                if (scanFirstClosedAchievement != null && scanFirstClosedAchievement.isUnlocked()) {
                    Achievement nextToUnlock = appContext.getAchievements().getAchievementMap().get("scanAllClosed");
                    Feedback.getInstance().show(this, new NewBreedPopup(nextToUnlock, newBreedSeenCoins), false);
                }
            }
        }

        // Two flat bonuses, 5 coins for a human best guess and 5 for a closed-world one, each
        // checked on its own.
        if (result.getBestGuess().isHuman()) {
            appContext.getAchievements().addCoins(5);
        }
        if (result.getBestGuess().isClosedWorldClass()) {
            appContext.getAchievements().addCoins(5);
        }

        // Achievements are saved after all the coin changes above, and the daily stats after that.
        appContext.getAchievements().save(this, true, false, true);

        appContext.saveDailyStats();
    }

    /**
     * Launches inference for an existing entry and expects a result back. The result flag extra
     * makes onCreate turn on returnResultMode, so sendResult returns the timestamp instead of
     * opening a screen. The bottom navigation item is forwarded only when one is given.
     */
    public static void startForResult(Activity callingActivity, HistoryEntry historyEntry, BottomNavigationItem launchBottomNavigationItem, int requestCode) {
        Intent intent = new Intent(callingActivity, InferenceActivity.class);
        intent.putExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", historyEntry.getTimestamp());
        intent.putExtra("inference_should_have_a_result", true);
        if (launchBottomNavigationItem != null) {
            intent.putExtra("com.quarinex.dogscanner.BOTTOM_NAVIGATION_ITEM", launchBottomNavigationItem.viewId);
        }
        callingActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected AdConfig createAdView() {
        return new AdConfig(this, "ca-app-pub-0000000000000000/0000000000");
    }

    @Override
    protected void loadAds() {
        // Ads are not loaded at all while memory is reported as low.
        if (!com.quarinex.scanner.utils.MemoryMonitor.getInstance().isLowMemory()) {
            super.loadAds();
        }
    }

    // ----------- //
    // Public API. //
    // ----------- //

    /** Shows the {@link InferenceErrorActivity}. */
    public void showErrorActivity(@NonNull ClassificationFailed classificationFailed) {
        Preconditions.checkNotNull(classificationFailed, "In order to show the error activity, you need to specify an exception != null");
        Logger.info(TAG, "Opening the inference error activity");
        // The failure and the entry timestamp go to the error screen, and this activity finishes
        // so that it is not kept underneath.
        Intent errorIntent = new Intent(this, InferenceErrorActivity.class);
        errorIntent.putExtra("com.quarinex.dogscanner.EXTRA_CLASSIFICATION_FAILED_EXCEPTION", classificationFailed);
        errorIntent.putExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", getHistoryEntry().getTimestamp());
        startActivity(errorIntent);
        finish();
    }

    /** Leaves the activity without the "Stopping this run?" dialog.
     * To show that dialog, use {@link #onBackPressed()} instead. */
    public void exitWithoutDialog() {
        // Calls the base back handling directly, skipping the overridden onBackPressed that shows
        // exitDialog.
        super.onBackPressed();
    }

    /** Informs the user about an {@link OutOfMemoryError} and closes the app when the dialog is dismissed. */
    public void showOutOfMemoryDialog() {
        Logger.error(TAG, "OutOfMemoryError occurred. Trying to inform the user.");
        final AlertDialog outOfMemoryDialog = new AlertDialog.Builder(this, R.style.Theme_Scanner_AlertDialog).create();
        outOfMemoryDialog.setTitle(getString(R.string.scanner_error_out_of_memory_title));
        outOfMemoryDialog.setMessage(getString(R.string.scanner_error_out_of_memory_description));
        outOfMemoryDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Dismissing the dialog, by OK or any other way, throws an OutOfMemoryError on the UI
        // thread, which ends the app process.
        outOfMemoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.error(TAG, "Closing OutOfMemoryError dialog end closing the app.");
                throw new java.lang.OutOfMemoryError("Closing OutOfMemoryError dialog end closing the app.");
            }
        });
        outOfMemoryDialog.show();
    }

    /**
     * Passes on the finished result. The entry must already hold a result, or an
     * IllegalStateException is thrown. After saving stats, it opens MainActivity for an empty
     * result or ResultActivity otherwise; in return mode it sets RESULT_OK with the timestamp
     * instead. It finishes in every case.
     */
    public void sendResult() {
        if (!getHistoryEntry().hasResult()) {
            throw new IllegalStateException("Can't send result, because the associated history entry does not provide a result (yet).");
        }

        // Stats are saved before any navigation, in both modes.
        saveStats(getHistoryEntry().getResult());

        if (!returnResultMode) {
            if (getHistoryEntry().getResult().isNothing()) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("com.quarinex.dogscanner.EXTRA_EMPTY_RESULT_FOR_HISTORY_ENTRY_TIMESTAMP", getHistoryEntry().getTimestamp());
                startActivity(mainIntent);
                finish();
                // Called right after finish, so the switch to the next screen uses a fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            } else {
                // Open result activity
                Intent resultIntent = new Intent(this, ResultActivity.class);
                resultIntent.putExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", getHistoryEntry().getTimestamp());
                startActivity(resultIntent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        } else {
            Intent resultIntent = new Intent();
            // The caller reads this value back with getHistoryEntryFromIntent.
            resultIntent.putExtra("inference_result", getHistoryEntry().getTimestamp());
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Updates the animation with image counts and thumbnails. With a result, the stored
     * classifiable count replaces any earlier estimate; without one, the estimate is computed only
     * until it succeeds. The method does nothing while memory is low, and any exception is logged
     * rather than thrown.
     */
    public void showAnalyzedMedia(boolean hasResult) {
        if (com.quarinex.scanner.utils.MemoryMonitor.getInstance().isLowMemory()) return;
        try {
            HistoryEntry historyEntry = getHistoryEntry();
            if (hasResult) {
                animationView.setExpectedPhotoCount(historyEntry.getNClassifiableImages());
                expectedCountSet = true;
            } else if (!expectedCountSet) {
                updateExpectedPhotoCount(historyEntry);
            }
            loadAnalyzedImages(historyEntry);
        } catch (Exception e) {
            Logger.warn(TAG, "Could not show the analyzed media in the animation: " + e);
        }
    }

    public void showNoResultHint() {
        // Only while the entry still has no result, the animation is hidden and the hint is shown
        // with an icon to the left of its text.
        if (getHistoryEntry().getResult() == null) {
            animationView.setVisibility(View.GONE);
            hintView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pay, 0, 0, 0);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /** Triggers a haptic feedback, but only once.
     * @return The value returned by the animation view, or 0 if the feedback was already triggered. */
    public long triggerHaptic() {
        // animationView.finish() runs at most once. A positive delay adds a single haptic pulse:
        // CONFIRM on Android 11 (API R) and later, CONTEXT_CLICK on earlier versions.
        if (hapticTriggered) {
            return 0;
        } else {
            hapticTriggered = true;
            long delay = animationView.finish();
            if (delay > 0) {
                int hapticFeedbackType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? HapticFeedbackConstants.CONFIRM: HapticFeedbackConstants.CONTEXT_CLICK;
                animationView.performHapticFeedback(hapticFeedbackType);
            }
            // The delay is returned even when it is zero or negative, exactly as finish() reported
            // it.
            return delay;
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.Theme_Scanner_Inference;
    }

    @Override
    public SpannableString getTitleSpan() {
        String title = getString(R.string.inference_title);
        SpannableString spanString = new SpannableString(title);
        // The bold span covers the whole title, from index 0 to its length.
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_inference;
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation first; exitWithoutDialog skips this.
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hintView = findViewById(R.id.hint_message);
        animationView = findViewById(R.id.animation_view);
        progressHintView = findViewById(R.id.progress_hint_view);
        // Each completed animation cycle moves the progress hint on to the next hint.
        animationView.setOnCycleCompleted(() -> progressHintView.showNextHint());

        // Read on every creation: a recreated activity keeps its fragment but not this field.
        returnResultMode = getIntent().getBooleanExtra("inference_should_have_a_result", false);
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already added under this tag, for example after the activity is recreated, is
        // reused with its own state, and the intent extras are passed only when a new one is
        // created.
        inferenceFragment = (InferenceFragment) fm.findFragmentByTag("com.quarinex.dogscanner.TAG_FRAGMENT_INFERENCE");
        if (inferenceFragment == null) {

            // Create new instance
            Logger.verbose(TAG, "Creating new fragment");
            inferenceFragment = new InferenceFragment();

            // Pass on extras to fragment
            Intent intent = getIntent();
            boolean isInferenceRerun = intent.getBooleanExtra("com.quarinex.dogscanner.EXTRA_RERUN", false);
            // Missing timestamps default to 0, and a missing rerun flag defaults to false.
            long rerunOriginalTimestamp = intent.getLongExtra("com.quarinex.dogscanner.EXTRA_RERUN_ORIGINAL_TIMESTAMP", 0);
            long historyEntryTimestamp =  intent.getLongExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", 0);

            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean("com.quarinex.dogscanner.EXTRA_RERUN", isInferenceRerun);
            fragmentArgs.putLong("com.quarinex.dogscanner.EXTRA_RERUN_ORIGINAL_TIMESTAMP", rerunOriginalTimestamp);
            fragmentArgs.putLong("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", historyEntryTimestamp);
            inferenceFragment.setArguments(fragmentArgs);

            // The fragment is added without a container view, so it shows no UI of its own.
            fm.beginTransaction()
                    .add(inferenceFragment, "com.quarinex.dogscanner.TAG_FRAGMENT_INFERENCE")
                    .commit();

        }

        // Setup exit dialog after everything else
        createExitDialog();
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "InferenceActivity ondestroy");

        // Release references so they can be garbage collected.
        exitDialog.cancel();
        // From here on getHistoryEntry cannot be used. A pending thumbnail callback checks
        // isDestroyed before touching the list or the view.
        exitDialog = null;
        inferenceFragment = null;
        // shutdown lets a running batch finish but accepts no new work; that batch's UI callback
        // then sees isDestroyed and stops.
        executor.shutdown();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.info(TAG, getClass().getName() + " onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, getClass().getName() + " onResume");
        super.onResume();
        // Each resume updates the animation with whatever has been classified so far.
        showAnalyzedMedia(false);
        getScreenHelper().refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

}
