/*
 * Server error for an overloaded server, carrying one of three overload reasons whose description
 * becomes the message. It shows the overload title and message resources. It does not override
 * shouldBeReported, so the inherited answer, true, applies to every reason.
 */
package com.quarinex.scanner.exceptions.serverrequestfailed;

import com.quarinex.scanner.R;

public class ServerRequestFailedServerErrorServerOverload extends ServerRequestFailedServerError {

    public enum OverloadReason {
        RATE_LIMITING_EXCEEDED("Rate limiting exceeded."),
        EXPLICIT_OVERLOAD("The server explicitly stated that it is overloaded. I.e. it's currently receiving more requests than it can handle."),
        TIMEOUT_READ_OR_WRITE_AFTER_CONNECTING("Looks like the request has timed out, after(!) the server connection has been established. I.e. the server is actually taking too long to provide a result. Probably this is not an actual error, but the server is simply overloaded.");

        private String description;

        OverloadReason(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Set once by the constructor and not read anywhere in this class, so the reason only shapes
     * the message text.
     */
    private OverloadReason reason;

    public ServerRequestFailedServerErrorServerOverload(OverloadReason reason, String details) {
        super(reason.getDescription(), details);
        this.reason = reason;
    }

    @Override
    public Integer getTitleResId() {
        return R.string.server_overload_title;
    }

    @Override
    public Integer getMessageResId() {
        return R.string.server_overload_message;
    }

}
