/*
 * Runs image classification for history entries as a foreground service, one job at a time on a
 * worker thread. Static helpers send action intents to either this class or its main-process
 * subclass, chosen from settings. onStartCommand tracks the task, sets up an online or offline
 * classifier to match the request, and starts a worker for an ACTION_CLASSIFY entry. The worker
 * broadcasts a result, a failure or an out-of-memory case, and finishJob then either stops the
 * service or moves it to the background. workerThread and currentJob are shared between the
 * service thread and the worker and are changed only while holding lock; a cancel marks the job so
 * that the worker drops its outcome.
 */
package com.quarinex.scanner.services;

import tasks.TaskTracker;

import locator.ServiceLocator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.InferenceActivity;
import com.quarinex.scanner.ai.siwalu.BreedKeyRegistry;
import com.quarinex.scanner.ai.siwalu.Classifier;
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered;
import com.quarinex.scanner.ai.siwalu.OnlineClassifier;
import com.quarinex.scanner.ai.siwalu.ModelFileInfo;
import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailed;
import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailedBrokenModelFiles;
import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailedUnknownReason;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.history.HistoryManager;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.MemoryMonitor;
import com.quarinex.scanner.utils.Preconditions;

import models.ModelFiles;

import settings.AppSettings;

import java.io.FileNotFoundException;

public class ClassificationService extends BaseForegroundService {

    private final static String TAG = ClassificationService.class.getSimpleName();

    /**
     * The job the worker is running. It is non-null exactly when workerThread is, because both are
     * set in the same locked block and cleared together by clearJobState.
     */
    private ClassificationJob currentJob = null;
    /**
     * Either an OnlineClassifier or an offline BreedKeyRegistry. It is null until initClassifier
     * succeeds and becomes null again after resetClassifier.
     */
    private Classifier classifier = null;

    /**
     * Volatile because initClassifier reads it without holding lock, while the worker clears it
     * under lock.
     */
    private volatile Thread workerThread = null;
    /**
     * Guards workerThread and currentJob, so that checking for a running job and starting or
     * clearing one happen as one step.
     */
    private final Object lock = new Object();


    @Override
    protected int getForegroundNotificationId() {
        return 89335;
    }

    @Override
    protected String getNotificationText() {
        return getString(R.string.classifier_notification);
    }

    @Override
    protected Intent getNotificationIntent() {
        // SINGLE_TOP reuses an InferenceActivity that is already on top instead of stacking a
        // second one when the notification is tapped.
        Intent intent = new Intent(this, InferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected String getNotificationChannelName() {
        return getString(R.string.classification_channel);
    }

    /**
     * Only delegated to the base service while there are pending tasks.
     */
    @Override
    protected void moveToBackground() {
        if (hasPendingTasks()) {
            super.moveToBackground();
        }
    }

    /**
     * Only delegated to the base service while there are pending tasks.
     */
    @Override
    protected void moveToForeground() {
        if (hasPendingTasks()) {
            super.moveToForeground();
        }
    }

    @Override
    protected void sendLocalBroadcast(String broadcast) {
        sendBroadcastSignal(broadcast, null, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "ClassificationService onDestroy");

        synchronized (lock) {
            // A worker still set here means the service is going away mid-job. Its job is
            // cancelled and the worker interrupted before the classifier is released, its state
            // cleared and its task finished here (a cancelled worker leaves that to the canceller),
            // and the case reported as an exception.
            if(workerThread != null) {
                currentJob.cancel();
                workerThread.interrupt();
                clearJobState();
                TaskTracker.getInstance().finish();
                IllegalStateException ex = new IllegalStateException("Destroying the ClassificationService before the workerThread has been interrupted. This shouldn't happen");
                Logger.warning(TAG, ex.getMessage());
                Logger.logException(ex);
            }
        }
        // The classifier is released on every destroy, whether or not a job was running, before
        // the base class tears down.
        resetClassifier();

        super.onDestroy();

        // Ends the service's own process right after teardown, so nothing the classifier loaded
        // outlives the service. The main-process variant shares the app's process and keeps it.
        if (!(this instanceof ClassificationServiceMainProcess)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, a null intent means the system recreated the service after its
        // process was killed. No earlier task survives that, so the task count is reset and
        // listeners are told about the automatic restart.
        if(intent == null) {
            TaskTracker.getInstance().reset();
            sendLocalBroadcast("com.quarinex.dogscanner.ClassificationService.BROADCAST_AUTO_RESTART");
        } else {
            String action = intent.getAction();
            Logger.info(TAG, "Receiving action request: " + action);

            if(action.equals("com.quarinex.dogscanner.ClassificationService.ACTION_CANCEL_CLASSIFICATION")) {
                synchronized (lock) {
                    if (workerThread != null) {
                        Logger.debug(TAG, "Cancelling classification of " + currentJob.getEntry().getTimestamp());
                        currentJob.cancel();
                        Logger.debug(TAG, "Interrupting worker thread.");
                        workerThread.interrupt();
                        clearJobState();
                        // The job was marked cancelled first, so the worker will skip its own
                        // finishJob. This call is the one that moves the service to the background
                        // or stops it and closes the tracked task.
                        finishJob();
                    } else {
                        Logger.debug(TAG, "Nothing to cancel, because there isn't any running classification task.");
                    }
                }

                // With no classifier there is nothing left to run, so a cancel that arrives at an
                // idle, uninitialized service simply stops it.
                if(!isClassifierInitialized()) {
                    Logger.debug(TAG, "stopSelf(), because the classifier isn't initialized which suggest that this service has already been shutdown before receiving the cancellation signal.");
                    stopSelf();
                }

            } else {
                if(action.equals("com.quarinex.dogscanner.ClassificationService.ACTION_CLASSIFY")) {
                    // Only ACTION_CLASSIFY counts as a tracked task. start() must come before
                    // moveToForeground, which acts only while the tracker reports a running task.
                    TaskTracker.getInstance().start();
                    moveToForeground();
                }

                boolean offlineMode = intent.getBooleanExtra("com.quarinex.dogscanner.offline_mode", false);
                // Offline mode is downgraded for this request only: the global setting is
                // unchanged, but this run uses the online classifier until the model file exists.
                if (offlineMode && !ModelFiles.getInstance().hasModelFile()) {
                    Logger.debug(TAG, "Offline mode is globally enabled, but the required model file does not yet exist offline. So the offline mode will be disabled locally (for this classification only).");
                    Toast.makeText(MainApp.getContext(), R.string.toast_download_model_not_finished, Toast.LENGTH_LONG).show();
                    offlineMode = false;
                }
                initClassifier(offlineMode);

                if (isClassifierInitialized()) {
                    // Only a classify request goes on to start a job. Any other action ends here,
                    // once the classifier is ready.
                    if (!action.equals("com.quarinex.dogscanner.ClassificationService.ACTION_START_WITHOUT_CLASSIFICATION") && action.equals("com.quarinex.dogscanner.ClassificationService.ACTION_CLASSIFY")) {

                        HistoryEntry entry = null;
                        // A missing entry shows up as IllegalStateException. The error broadcast
                        // carries the intent's timestamp, or -1 if it is absent, and finishJob
                        // balances the start() made above.
                        try {
                            entry = HistoryManager.getEntryFromIntent(intent);
                        } catch (IllegalStateException e) {
                            broadcastHistoryEntryMissing(intent.getLongExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", -1));
                            finishJob();
                        }

                        if (entry != null) {

                            boolean sameEntryRunning;
                            boolean jobRunning;

                            // The check and the start happen in one locked block, so two requests
                            // can't both find no worker and start two threads.
                            synchronized (lock) {
                                jobRunning = workerThread != null;
                                // Entries are compared by timestamp. A repeated request for the
                                // entry being classified is ignored, and a request for a different
                                // entry throws.
                                sameEntryRunning = jobRunning && currentJob.getEntry().getTimestamp() == entry.getTimestamp();

                                if (!jobRunning) {
                                    // The job is captured as a final local, so the worker refers
                                    // to its own job and not to whatever currentJob holds later.
                                    final ClassificationJob job = new ClassificationJob(entry);
                                    currentJob = job;
                                    workerThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The worker clears the job state under the lock after
                                            // the run, which makes room for the next request. A
                                            // cancel has already cleared it, and a newer job may
                                            // hold it by then.
                                            runClassificationJob(job);
                                            synchronized (lock) {
                                                if (currentJob == job) clearJobState();
                                            }
                                        }
                                    });
                                    // The thread starts inside the locked block, so workerThread
                                    // and currentJob are both visible before the lock is released.
                                    workerThread.start();
                                } else if (sameEntryRunning) {
                                    Logger.debug(TAG, "Already classifying the history entry " + entry.getTimestamp() + ". So we can just ignore the new request.");
                                } else {
                                    throw new IllegalStateException("Received a classification request for history entry " + entry.getTimestamp() + ", although there is still a running classification task for " + currentJob.getEntry().getTimestamp());
                                }
                            }
                        }
                    }
                } else {
                    Logger.warning(TAG, "Stopping service, because the classifier couldn't be initialized.");
                    stopSelf();
                }
            }
        }

        // START_STICKY makes the system recreate the service after its process is killed, which
        // leads to the null-intent case handled at the top.
        return START_STICKY;
    }

    /**
     * Persists and broadcasts the result, or broadcasts a failure. Every outcome is dropped once
     * the job is cancelled, and finishJob runs unless the cancel has already run it.
     */
    private void runClassificationJob(ClassificationJob job) {
        try {
            Preconditions.checkNotNull(job, "Can't run a null classificationJob.");

            final HistoryEntry entry = job.getEntry();
            Logger.info(TAG, "Beginning classification of the history entry " + entry.getTimestamp() + ".");
            // classify runs on the worker thread and may take long. A cancel during it is noticed
            // only afterwards, through the isCancelled check.
            ClassificationResultFiltered resultFiltered = classifier.classify(entry);
            if (job.isCancelled()) return;
            // The entry may have been deleted while it was being classified. In that case the
            // result is dropped and listeners get the missing-entry broadcast instead.
            if (!entry.isDeleted()) {
                entry.setResultAndPersist(resultFiltered);
                broadcastClassificationFinished(entry);
            } else {
                Logger.warning(TAG, "The history entry " + entry.getTimestamp() + " has been deleted during classification (it existed when we started).");
                broadcastHistoryEntryMissing(entry.getTimestamp());
            }
        } catch (Exception ex) {
            if (job.isCancelled()) {
                Logger.warning(TAG, "An exception occurred while executing the ClassificationService in the background, but we will ignore it, because it occurred after the classification has been cancelled.");
                return;
            }

            ClassificationFailed classificationFailed;
            // A ClassificationFailed is broadcast as it is. Anything else is wrapped and flagged
            // as possibly caused by broken model files only when the offline registry was in use.
            if (ex instanceof ClassificationFailed) {
                classificationFailed = (ClassificationFailed) ex;
            } else {
                boolean mayBeBrokenModelFiles = classifier instanceof BreedKeyRegistry;
                classificationFailed = new ClassificationFailedUnknownReason("An unknown exception occurred while executing the ClassificationService in the background: " + ex, ex, mayBeBrokenModelFiles);
            }

            Logger.warning(TAG, classificationFailed.getMessage());
            if (classificationFailed.shouldLogException()) {
                Logger.logException(classificationFailed);
            }
            broadcastClassificationFailed(classificationFailed);
        } catch(OutOfMemoryError e) {
            if (job.isCancelled()) {
                Logger.warning(TAG, "An OutOfMemoryError occurred during classification, but we ignore it because the job has been cancelled.");
                return;
            }

            Logger.warning(TAG, "OutOfMemoryError occurred while running the classification: " + e);
            broadcastOutOfMemory();
        } finally {
            // Runs on every path out of the try, including the early return after a deleted entry,
            // unless a cancel has already called finishJob.
            if (!job.isCancelled()) finishJob();
        }
    }

    /**
     * Ends one tracked task. The memory monitor decides between stopping the service and dropping
     * it to the background. finish() comes last, so the task being ended still counts as pending
     * and moveToBackground is not skipped.
     */
    private void finishJob() {
        Logger.debug(TAG, "service isn't used actively anymore.");
        MemoryMonitor memMonitor = MemoryMonitor.getInstance();
        if(memMonitor.shouldStopService()) {
            Logger.debug(TAG, "Shutting down classification service, because the memory controller suggests it.");
            stopSelf();
        } else {
            moveToBackground();
        }
        TaskTracker.getInstance().finish();
    }

    /**
     * Used by the foreground and background overrides. A count of zero makes both of them do
     * nothing.
     */
    private boolean hasPendingTasks() {
        return TaskTracker.getInstance().getRunningCount() > 0;
    }

    /**
     * Used when the model file is broken or missing: listeners learn why, and then the service
     * stops.
     */
    private void stopWithBrokenModel(ClassificationFailedBrokenModelFiles ex) {
        broadcastClassificationFailed(ex);
        stopSelf();
    }

    private void broadcastHistoryEntryMissing(long historyEntryTimestamp) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", historyEntryTimestamp);
        broadcastWithExtras("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_ERROR_HISTORY_ENTRY_MISSING", bundle);
    }

    private void broadcastClassificationFailed(ClassificationFailed classificationFailed) {
        Bundle bundle = new Bundle();
        // The exception object itself travels in the bundle as a Serializable, so receivers can
        // read its message and flags.
        bundle.putSerializable("com.quarinex.dogscanner.EXTRA_CLASSIFICATION_FAILED_EXCEPTION", classificationFailed);
        broadcastWithExtras("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_FAILED_GENERIC", bundle);
    }

    private void broadcastClassificationFinished(HistoryEntry historyEntry) {
        Preconditions.checkNotNull(historyEntry, "The given history entry must not be null");
        Bundle bundle = new Bundle();
        bundle.putLong("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", historyEntry.getTimestamp());
        broadcastWithExtras("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_FINISHED", bundle);
    }

    /**
     * Reaching memory exhaustion, during either initialization or a job, ends the service after
     * listeners are told.
     */
    private void broadcastOutOfMemory() {
        sendLocalBroadcast("com.quarinex.dogscanner.BROADCAST_OUT_OF_MEMORY_ERROR");
        stopSelf();
    }

    /**
     * Sent each time a new classifier has been constructed successfully.
     */
    private void broadcastTensorflowReady() {
        sendLocalBroadcast("com.quarinex.dogscanner.BROADCAST_TENSORFLOW_READY");
    }

    /**
     * Also records the initialized flag through Logger on every check, which is why
     * resetClassifier calls it after clearing.
     */
    private boolean isClassifierInitialized() {
        Logger.logBoolean("tensorflowInitialized", classifier != null);
        return classifier != null;
    }

    /**
     * Chooses the service class by process mode, so the static requests and the stop all reach the
     * same variant. The choice is logged as main or separate.
     */
    private static Class getServiceClass() {
        boolean isMainProcess = AppSettings.getInstance().isMainProcess();
        Logger.logValue("CLASSIFICATION_PROCESS_MODE", isMainProcess ? "main" : "separate");
        return isMainProcess ? ClassificationServiceMainProcess.class : ClassificationService.class;
    }

    private void initClassifier(boolean offlineMode) {
        // The classifier is dropped when its type no longer matches the requested mode: an online
        // classifier when offline is requested, or the offline registry when online is requested.
        // A classifier that a running job still uses is kept until a request after that job.
        if(workerThread == null && ((isClassifierInitialized() && offlineMode && classifier instanceof OnlineClassifier)
            || (!offlineMode && classifier instanceof BreedKeyRegistry))) {
            Logger.debug(TAG, "Resetting the classifier, because the offline mode has been changed and so we need to recreate the classifier the next time.");
            resetClassifier();
        }

        if(!isClassifierInitialized()) {
            try {
                if(offlineMode) {
                    Logger.info(TAG, "Initialize the classifier (offline).");
                    ModelFileInfo primary = ServiceLocator.getInstance().getModelFileInfo();
                    ModelFileInfo secondary = ServiceLocator.getInstance().getSecondaryModelFileInfo();
                    // Offline classification builds a BreedKeyRegistry from the app assets and the
                    // primary and secondary model file infos taken from the service locator.
                    classifier = new BreedKeyRegistry(getAssets(), primary, secondary);
                } else {
                    Logger.info(TAG, "Initialize the classifier (online).");
                    classifier = new OnlineClassifier();
                }
                Logger.info(TAG, "The classifier has been initialized successfully.");
                // Sent only after construction succeeds. Both catch blocks below leave classifier
                // null, so the caller then stops the service.
                broadcastTensorflowReady();
            } catch(OutOfMemoryError ex) {
                Logger.warning(TAG, "OutOfMemoryError occurred while trying to initialize TensorFlow: " + ex);
                broadcastOutOfMemory();
            } catch(Exception e) {
                // a model that can't be loaded or found is treated as a broken or missing model file
                if (e instanceof RuntimeException && String.valueOf(e.getMessage()).contains("Failed to load model from") || (e instanceof FileNotFoundException)) {
                    // If a model file is present, it is treated as broken and removed through
                    // DownloadService so that it gets downloaded again. If there is none, only the
                    // error is reported.
                    if (ModelFiles.getInstance().hasModelFile()) {
                        ClassificationFailedBrokenModelFiles ex = new ClassificationFailedBrokenModelFiles("Model file seems to be broken. Deleting it in order to start new download. This can happen e.g. if the model file used a newer TensorFlow version as included in this app.", e);
                        Logger.warning(TAG, "Model file seems to be broken. Deleting it in order to start new download. This can happen e.g. if the model file used a newer TensorFlow version as included in this app.");
                        Logger.logException(ex);
                        try {
                            Logger.info(TAG, "Requesting the deletion of the broken model file along with all downloaded offline data.");
                            DownloadService.requestCancelOrDelete();
                            stopWithBrokenModel(ex);
                        } catch (Exception fatalException) {
                            // If the deletion request itself fails, the service crashes with both
                            // exceptions chained.
                            throw new RuntimeException("Failed to delete model file after detecting that it may be broken: " + ex, fatalException);
                        }
                    } else {
                        ClassificationFailedBrokenModelFiles ex = new ClassificationFailedBrokenModelFiles("Model file seems to be missing. Signaling error in order to start new download.", e);
                        Logger.warning(TAG, "Model file seems to be missing. Signaling error in order to start new download.");
                        Logger.logException(ex);
                        stopWithBrokenModel(ex);
                    }
                } else {
                    // Any other initialization failure is rethrown as unchecked, carrying the
                    // original exception as its cause.
                    throw new RuntimeException("Unknown error while initializing TensorFlow: " + e, e);
                }
            }
        } else {
            Logger.debugWithFlag(TAG, "Tensorflow is already initialized. Skipping further actions.", false);
        }
    }

    /**
     * A cancel is sent as an intent like the other requests, so it is handled in onStartCommand
     * while holding lock.
     */
    public static void cancelClassification() {
        sendActionRequest(getServiceClass(), "com.quarinex.dogscanner.ClassificationService.ACTION_CANCEL_CLASSIFICATION", null);
    }

    /**
     * The entry is persisted before the request so that the service can load it by timestamp. The
     * offline flag is read from settings at this moment and travels in the intent. Returns
     * whatever sendActionRequest returns.
     */
    public static boolean classify(HistoryEntry entry) {
        Preconditions.checkNotNull(entry, "Can't classify a null history entry.");

        entry.persist();
        Bundle bundle = new Bundle();
        bundle.putLong("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", entry.getTimestamp());
        bundle.putBoolean("com.quarinex.dogscanner.offline_mode", AppSettings.getInstance().isOfflineMode());
        return sendActionRequest(getServiceClass(), "com.quarinex.dogscanner.ClassificationService.ACTION_CLASSIFY", bundle);
    }
    /**
     * Starts the service so the classifier gets initialized, without creating or tracking a job.
     */
    public static void startWithoutClassification() {
        sendActionRequest(getServiceClass(), "com.quarinex.dogscanner.ClassificationService.ACTION_START_WITHOUT_CLASSIFICATION", null);
    }
    public static void stopServiceRequest() {
        Logger.info(TAG, "Sending stop request.");
        Context ctx = MainApp.getContext();
        // Targets the class chosen from settings, matching where the requests were sent.
        ctx.stopService(new Intent(ctx, getServiceClass()));
    }


    /**
     * release() frees the classifier's resources before the reference is dropped. Calling it with
     * no classifier does nothing.
     */
    private void resetClassifier() {
        if (classifier != null) {
            Logger.info(TAG, "Resetting classifier/tensorflow API.");
            classifier.release();
            classifier = null;
            isClassifierInitialized();
        }
    }

    /**
     * Every caller holds lock, so other threads see the pair change together.
     */
    private void clearJobState() {
        workerThread = null;
        currentJob = null;
    }

    /**
     * cancelled is volatile because cancel() runs on the service thread while the worker reads
     * isCancelled(). It only ever goes from false to true.
     */
    private class ClassificationJob {
        private final HistoryEntry entry;
        private volatile boolean cancelled;

        private ClassificationJob(HistoryEntry entry) {
            this.entry = entry;
            this.cancelled = false;
        }

        public void cancel() {
            cancelled = true;
        }

        public HistoryEntry getEntry() {
            return entry;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
    /**
     * Broadcasts that carry extras go through the same sendBroadcastSignal path as plain ones.
     */
    protected void broadcastWithExtras(String action, Bundle extras) {
        sendBroadcastSignal(action, extras, false);
    }
}
