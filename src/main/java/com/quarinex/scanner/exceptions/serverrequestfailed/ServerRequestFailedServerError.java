/*
 * Base failure for errors blamed on the server. Besides the message and cause, it carries an
 * optional details string. It gives no title or message resource and asks to be reported unless a
 * subclass overrides that answer.
 */
package com.quarinex.scanner.exceptions.serverrequestfailed;

public class ServerRequestFailedServerError extends ServerRequestFailed {

    /**
     * Stays null when the one-argument constructor is used; the other constructors store whatever
     * details string they are given.
     */
    private String details = null;

    public ServerRequestFailedServerError(String message) {
        super(message);
    }

    public ServerRequestFailedServerError(String message, String details) {
        super(message);
        this.details = details;
    }

    public ServerRequestFailedServerError(String message, Throwable cause, String details) {
        super(message, cause);
        this.details = details;
    }

    @Override
    public Integer getTitleResId() {
        return null;
    }

    @Override
    public Integer getMessageResId() {
        return null;
    }

    @Override
    public boolean shouldBeReported() {
        return true;
    }

    public String getDetails() {
        return details;
    }
}
