package com.quarinex.scanner.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarinex.scanner.R;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailed;

/**
 * Tells the user that a scan failed: the failure's title and message, for a failed server request
 * its own texts. Started by {@link InferenceActivity#showErrorActivity} with the failure in
 * "com.quarinex.dogscanner.EXTRA_CLASSIFICATION_FAILED_EXCEPTION".
 */
public class InferenceErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inference_error);

        Throwable failure = (Throwable) getIntent().getSerializableExtra("com.quarinex.dogscanner.EXTRA_CLASSIFICATION_FAILED_EXCEPTION");
        String title = getString(R.string.inference_error_title);
        String message = failure != null && failure.getMessage() != null ? failure.getMessage() : getString(R.string.inference_error_unknown);

        // A failed server request may be the failure itself or its cause.
        for (Throwable t = failure; t != null; t = t.getCause()) {
            if (t instanceof ServerRequestFailed) {
                ServerRequestFailed requestFailed = (ServerRequestFailed) t;
                if (requestFailed.getTitleResId() != null) title = getString(requestFailed.getTitleResId());
                if (requestFailed.getMessageResId() != null) message = getString(requestFailed.getMessageResId());
                break;
            }
        }

        ((TextView) findViewById(R.id.inference_error_title)).setText(title);
        ((TextView) findViewById(R.id.inference_error_message)).setText(message);
        findViewById(R.id.inference_error_ok).setOnClickListener(v -> finish());
    }
}
