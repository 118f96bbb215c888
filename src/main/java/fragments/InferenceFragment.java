package fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import broadcasts.LocalBroadcastHelper;

import com.quarinex.scanner.activities.InferenceActivity;
import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailed;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.history.HistoryManager;
import com.quarinex.scanner.services.ClassificationService;
import com.quarinex.scanner.utils.Logger;

/**
 * Headless, retained fragment of the {@link InferenceActivity}: it holds the history entry that is
 * classified (a fresh copy for a rerun), has the ClassificationService classify it, and turns the
 * service's broadcasts into calls on the activity. Being retained, it survives the activity being
 * recreated, so a classification is requested only once.
 */
public class InferenceFragment extends Fragment {
    private static final String TAG = "InferenceFragment";

    public enum TriggerSource { USER }

    private HistoryEntry historyEntry;
    private boolean rerun;
    private boolean cancelled = false;
    /** A call for the activity that came while no activity was attached; run on the next resume. */
    private Runnable pendingCall;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A screen that is already going away (after its outcome) takes no further broadcasts.
            if (cancelled || historyEntry == null || (getActivity() != null && getActivity().isFinishing())) return;
            String action = intent.getAction();
            long timestamp = intent.getLongExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", -1);
            Logger.info(TAG, "Received " + action);
            if ("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_FINISHED".equals(action)) {
                if (timestamp != historyEntry.getTimestamp()) return;
                historyEntry = HistoryManager.getInstance().loadEntry(timestamp);
                // The rerun copy was locked against the clean-up while it had no result.
                if (rerun) historyEntry.unlockThisEntry();
                callActivity(activity -> {
                    activity.showAnalyzedMedia(true);
                    long delay = activity.triggerHaptic();
                    handler.postDelayed(() -> callActivity(InferenceActivity::sendResult), delay);
                });
            } else if ("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_FAILED_GENERIC".equals(action)) {
                ClassificationFailed failure = (ClassificationFailed) intent.getSerializableExtra("com.quarinex.dogscanner.EXTRA_CLASSIFICATION_FAILED_EXCEPTION");
                callActivity(activity -> activity.showErrorActivity(failure));
            } else if ("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_ERROR_HISTORY_ENTRY_MISSING".equals(action)) {
                if (timestamp == historyEntry.getTimestamp()) callActivity(InferenceActivity::exitWithoutDialog);
            } else if ("com.quarinex.dogscanner.BROADCAST_OUT_OF_MEMORY_ERROR".equals(action)) {
                callActivity(InferenceActivity::showOutOfMemoryDialog);
            } else if ("com.quarinex.dogscanner.ClassificationService.BROADCAST_AUTO_RESTART".equals(action)) {
                // The restarted service has lost the job: tell the user that no result will come.
                callActivity(InferenceActivity::showNoResultHint);
            }
        }
    };

    private interface ActivityCall {
        void run(InferenceActivity activity);
    }

    private void callActivity(ActivityCall call) {
        InferenceActivity activity = (InferenceActivity) getActivity();
        if (activity != null && isResumed()) {
            call.run(activity);
        } else {
            pendingCall = () -> call.run((InferenceActivity) getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        Bundle args = requireArguments();
        rerun = args.getBoolean("com.quarinex.dogscanner.EXTRA_RERUN", false);
        try {
            if (rerun) {
                historyEntry = HistoryManager.getInstance().copyForRerun(args.getLong("com.quarinex.dogscanner.EXTRA_RERUN_ORIGINAL_TIMESTAMP"));
            } else {
                historyEntry = HistoryManager.getInstance().loadEntry(args.getLong("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP"));
            }
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "No valid history entry to classify: " + e.getMessage());
        }
        if (historyEntry == null) {
            callActivity(InferenceActivity::exitWithoutDialog);
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_FINISHED");
        filter.addAction("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_FAILED_GENERIC");
        filter.addAction("com.quarinex.dogscanner.ClassificationService.BROADCAST_CLASSIFICATION_ERROR_HISTORY_ENTRY_MISSING");
        filter.addAction("com.quarinex.dogscanner.BROADCAST_OUT_OF_MEMORY_ERROR");
        filter.addAction("com.quarinex.dogscanner.ClassificationService.BROADCAST_AUTO_RESTART");
        LocalBroadcastHelper.registerReceiver(receiver, filter, false);

        Logger.info(TAG, "Requesting the classification of the history entry " + historyEntry.getTimestamp());
        ClassificationService.classify(historyEntry);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCall != null) {
            Runnable call = pendingCall;
            pendingCall = null;
            call.run();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (historyEntry != null) LocalBroadcastHelper.unregisterReceiver(receiver);
        super.onDestroy();
    }

    public boolean isRerun() {
        return rerun;
    }

    public HistoryEntry getHistoryEntry() {
        return historyEntry;
    }

    /** Stops the classification; its result, if one still comes, is dropped. */
    public void cancelInference(TriggerSource source) {
        Logger.info(TAG, "Cancelling the inference (" + source + ").");
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        ClassificationService.cancelClassification();
        // An unlocked copy without a result is cleaned up with the history's broken entries.
        if (rerun && historyEntry != null) historyEntry.unlockThisEntry();
        InferenceActivity activity = (InferenceActivity) getActivity();
        if (activity != null) activity.exitWithoutDialog();
    }
}
