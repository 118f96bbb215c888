/*
 * Shows the stored result of one history entry, looked up from the timestamp in the intent. An
 * entry without a result, or whose best guess is "nothing", shows only the no-result text and
 * leaves the recognitions list empty. Otherwise the heading names the best guess and the list gets
 * one line per kept recognition. The recognitions are sorted by descending confidence, so the best
 * guess is also their first line.
 */
package com.quarinex.scanner.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.scanner.R;
import com.quarinex.scanner.ai.siwalu.ClassificationRecognition;
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.history.HistoryManager;

import java.text.NumberFormat;

/**
 * The result of a scan: the best guess with its breed name, then every recognition with its
 * confidence. Started with the entry's timestamp in {@link #EXTRA_HISTORY_ENTRY_TIMESTAMP}.
 */
public class ResultActivity extends BaseActivity {
    /**
     * The same extra name MainActivity puts on the intent for InferenceActivity, so the timestamp
     * travels under one key.
     */
    public static final String EXTRA_HISTORY_ENTRY_TIMESTAMP = "com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP";

    public ResultActivity() {
        super(R.layout.activity_tab);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.content_result;
    }

    @Override
    public Integer getTitleResId() {
        return R.string.result_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are filled only here, so a result that changes later shows only when the
        // activity is created again.
        HistoryEntry entry = HistoryManager.getEntryFromIntent(getIntent());
        TextView bestGuessView = findViewById(R.id.result_best_guess);
        if (!entry.hasResult() || entry.getResult().isNothing()) {
            bestGuessView.setText(R.string.history_no_result);
            return;
        }
        ClassificationResultFiltered result = entry.getResult();
        ClassificationRecognition bestGuess = result.getBestGuess();
        bestGuessView.setText(getString(R.string.result_best_guess,
                bestGuess.getBreed().getLocalizedName(), percent(bestGuess.getConfidence())));
        LinearLayout recognitionsView = findViewById(R.id.result_recognitions);
        for (ClassificationRecognition recognition : result.getRecognitions()) {
            TextView line = new TextView(this);
            line.setText(getString(R.string.result_recognition,
                    recognition.getBreed().getLocalizedName(), percent(recognition.getConfidence())));
            recognitionsView.addView(line);
        }
    }

    /**
     * The locale's percent format multiplies by 100 and rounds, so a confidence of 0.873 reads as
     * 87% in English.
     */
    private static String percent(double confidence) {
        return NumberFormat.getPercentInstance().format(confidence);
    }
}
