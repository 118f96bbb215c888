/*
 * Sends one feedback on a scan to the inference server as a JSON POST, and deletes the request
 * once the server answers with a success status. The body carries the entry timestamp and both
 * breed keys. getPath() and fetchSpecificPersistableManager() are the two points a subclass
 * overrides to use another endpoint and store. Any failure, whether an exception from the call or
 * a non-2xx status, leaves send() by throwing before delete() runs.
 */
package com.quarinex.scanner.feedback;

import androidx.annotation.Nullable;

import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerError;
import com.quarinex.scanner.persisting.persistable.FeedbackRequestStore;
import com.quarinex.scanner.persisting.persistable.Persistable;
import com.quarinex.scanner.persisting.persistable.PersistableManager;
import com.quarinex.scanner.server.inference.HttpHeaderExtension;
import com.quarinex.scanner.server.inference.OnlineInferenceApiController;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import requests.LazyPendingRequest;
import settings.AppSettings;

/**
 * A user's feedback on the result of a scan (the history entry with the same timestamp): the
 * predicted breed and the breed the user says is right (null: the prediction was right). Stored
 * in FeedbackRequestStore until it has been sent to the inference server.
 */
public class FeedbackRequest extends Persistable implements LazyPendingRequest {

    private static final long serialVersionUID = 1L;

    private final String predictedBreedKey;
    @Nullable private final String correctBreedKey;

    public FeedbackRequest(long historyEntryTimestamp, String predictedBreedKey, @Nullable String correctBreedKey) {
        super(historyEntryTimestamp);
        this.predictedBreedKey = predictedBreedKey;
        this.correctBreedKey = correctBreedKey;
    }

    /** The server's path for this kind of request. */
    protected String getPath() {
        return "/feedback";
    }

    @Override
    public void send() throws Exception {
        JSONObject body = new JSONObject()
                .put("historyEntryTimestamp", getTimestamp())
                .put("predictedBreedKey", predictedBreedKey)
                .put("correctBreedKey", correctBreedKey == null ? JSONObject.NULL : correctBreedKey);
        // A new client is built on each send, with the header interceptor wrapping the inference
        // API controller.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpHeaderExtension(OnlineInferenceApiController.getInstance()))
                .build();
        Request request = new Request.Builder()
                .url(AppSettings.getInstance().getServerUrl() + getPath())
                .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            // Only 200 to 299 count as success. For example, HTTP 500 throws with the class name,
            // timestamp and code in the message, plus the body text, which is read before
            // try-with-resources closes the response.
            if (!response.isSuccessful()) {
                throw new ServerRequestFailedServerError("Sending " + getClass().getSimpleName() + " " + getTimestamp() + " failed with HTTP " + response.code() + ".",
                        response.body() != null ? response.body().string() : null);
            }
        }
        // This line is reached only after a success, so a failed send leaves the request
        // undeleted.
        delete();
    }

    @Override
    protected PersistableManager fetchSpecificPersistableManager() {
        return FeedbackRequestStore.getInstance();
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
