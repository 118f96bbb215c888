package com.quarinex.scanner.server.inference;

import androidx.annotation.Nullable;

/**
 * Holds the state shared by the requests to the inference server: the session token that the
 * server hands out in its answers' Session-Token header and that HttpHeaderExtension sends back.
 */
public class OnlineInferenceApiController {

    private static OnlineInferenceApiController instance = null;

    @Nullable private volatile SessionToken sessionToken = null;

    public static synchronized OnlineInferenceApiController getInstance() {
        if (instance == null) instance = new OnlineInferenceApiController();
        return instance;
    }

    @Nullable
    public SessionToken getSessionToken() {
        return sessionToken;
    }

    /** Keeps the token of an answer's Session-Token header; an answer without one changes nothing. */
    public void takeSessionToken(@Nullable String value) {
        if (value != null && !value.isEmpty()) sessionToken = new SessionToken(value);
    }

    public static class SessionToken {
        private final String value;

        public SessionToken(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
