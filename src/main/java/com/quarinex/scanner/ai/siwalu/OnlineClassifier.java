/*
 * Sends a history entry's existing classifiable images to the server in one multipart POST,
 * through an OkHttp client built once in the constructor. It turns the JSON answer's
 * "recognitions" array of key and confidence into a filtered result. Transport failures are mapped
 * in execute and unreachable, and error statuses in failureOf, so the caller of classify sees a
 * ServerRequestFailed subtype for those. The client and the shared OnlineInferenceApiController
 * serve every call, each response's session token goes back to the controller, and release shuts
 * the client's threads and connections down.
 */
package com.quarinex.scanner.ai.siwalu;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailedUnknownReason;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedNoInternet;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerError;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorMaintenanceMode;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorMaintenanceMode.MaintenanceModeReason;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorOutdatedClient;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorServerOverload;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorServerOverload.OverloadReason;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.server.inference.HttpHeaderExtension;
import com.quarinex.scanner.server.inference.OnlineInferenceApiController;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.NetworkUtils;
import com.quarinex.scanner.utils.SslConfigurator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.AppSettings;

/**
 * The online classifier: posts the entry's classifiable images to the inference server at the
 * address in AppSettings ("/classify", multipart "image" parts) and maps the answer to a result,
 * or its failure to the matching ServerRequestFailed.
 */
public class OnlineClassifier implements Classifier {

    private static final String TAG = OnlineClassifier.class.getSimpleName();

    /**
     * A shared singleton: the interceptor adds its headers to each request, and classify hands it
     * each response's session token.
     */
    private final OnlineInferenceApiController apiController = OnlineInferenceApiController.getInstance();
    private final OkHttpClient client;

    public OnlineClassifier() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HttpHeaderExtension(apiController));
        try {
            // If the custom SSL setup throws, the builder keeps OkHttp's defaults and
            // classification still goes ahead.
            SslConfigurator.configure(builder);
        } catch (Exception e) {
            Logger.warning(TAG, "Using the default SSL configuration: " + e.getMessage());
        }
        client = builder.build();
    }

    @Override
    public ClassificationResultFiltered classify(HistoryEntry entry) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int images = 0;
        for (int i = 0; i < entry.getNClassifiableImages(); i++) {
            // Missing images are skipped, so only the files that exist are counted and sent.
            if (!entry.bitmapClassifiableExists(i)) continue;
            File file = new File(entry.getBitmapClassifiablePath(i));
            // The content type follows the extension: .png is sent as PNG, anything else as JPEG.
            String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
            body.addFormDataPart("image", file.getName(), RequestBody.create(file, MediaType.get(type)));
            images++;
        }
        // Fails before any network use when no image exists.
        if (images == 0) {
            throw new ClassificationFailedUnknownReason("The history entry " + entry.getTimestamp() + " has no classifiable image.", null, false);
        }
        Request request = new Request.Builder()
                .url(AppSettings.getInstance().getServerUrl() + "/classify")
                .post(body.build())
                .build();

        // Try-with-resources closes the response on every path, including the failures thrown
        // inside.
        try (Response response = execute(request)) {
            // Taken from every response, error ones included, before the status is checked.
            apiController.takeSessionToken(response.header("Session-Token"));
            // A missing body reads as an empty string, which failureOf treats as non-JSON.
            String answer = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw failureOf(response.code(), answer);
            }
            // A malformed or incomplete answer throws JSONException here, which classify passes on
            // unchanged.
            JSONArray items = new JSONObject(answer).getJSONArray("recognitions");
            ArrayList<ClassificationRecognition> recognitions = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                recognitions.add(new ClassificationRecognition(item.getString("key"), item.getDouble("confidence")));
            }
            return new ClassificationResultFiltered(recognitions);
        }
    }

    private Response execute(Request request) throws Exception {
        try {
            return FirebasePerfOkHttpClient.execute(client.newCall(request));
        } catch (SocketTimeoutException e) {
            // A read or write timeout comes after the connection stood: the server is too busy.
            if (e.getMessage() == null || !e.getMessage().startsWith("connect")) {
                // A message that doesn't start with "connect", or no message at all, counts as a
                // read or write timeout; a connect timeout goes on to unreachable.
                throw new ServerRequestFailedServerErrorServerOverload(OverloadReason.TIMEOUT_READ_OR_WRITE_AFTER_CONNECTING, e.toString());
            }
            throw unreachable(e);
        } catch (IOException e) {
            // SocketTimeoutException is an IOException, so its catch must come first; every other
            // transport failure ends up here.
            throw unreachable(e);
        }
    }

    private static Exception unreachable(IOException e) {
        // Without a network connection the failure is reported as no Internet; with one, it is
        // reported as maintenance with the server unreachable.
        if (!NetworkUtils.isOnline(MainApp.getContext())) {
            return new ServerRequestFailedNoInternet("No Internet connection: " + e, e);
        }
        return new ServerRequestFailedServerErrorMaintenanceMode(MaintenanceModeReason.SERVER_UNREACHABLE, e.toString(), e);
    }

    /** The server's error answers: 503 maintenance or overload, 426 outdated client, 429 rate limit. */
    static Exception failureOf(int code, String answer) {
        String error = "";
        try {
            // optString gives an empty string when the field is missing, and non-JSON text leaves
            // it empty too, so then only the status code decides.
            error = new JSONObject(answer).optString("error");
        } catch (Exception ignored) {
            // not JSON: only the status code tells
        }
        switch (code) {
            case 503:
                // A 503 with {"error":"overload"} is an overload; a 503 with any other error or
                // none, such as an HTML page, is maintenance.
                return "overload".equals(error)
                        ? new ServerRequestFailedServerErrorServerOverload(OverloadReason.EXPLICIT_OVERLOAD, answer)
                        : new ServerRequestFailedServerErrorMaintenanceMode(MaintenanceModeReason.EXPLICIT, answer);
            case 426:
                return new ServerRequestFailedServerErrorOutdatedClient(answer);
            case 429:
                return new ServerRequestFailedServerErrorServerOverload(OverloadReason.RATE_LIMITING_EXCEEDED, answer);
            default:
                // Other 5xx codes, such as 500 or 502, count as unexpected maintenance; 4xx codes
                // other than 426 and 429, such as 404, become a plain server error with the status
                // in its message.
                if (code >= 500) {
                    return new ServerRequestFailedServerErrorMaintenanceMode(MaintenanceModeReason.UNEXPECTED_SERVER_ERROR, answer);
                }
                return new ServerRequestFailedServerError("The inference server answered HTTP " + code + ".", answer);
        }
    }

    @Override
    public void release() {
        // Stops the dispatcher's thread pool and closes the pooled connections, freeing what the
        // client holds.
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }
}
