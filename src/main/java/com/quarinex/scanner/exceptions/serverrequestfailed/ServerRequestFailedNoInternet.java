package com.quarinex.scanner.exceptions.serverrequestfailed;

/**
 * Never reported; this class gives no title resource, only a message resource.
 */
public class ServerRequestFailedNoInternet extends ServerRequestFailed {

    public ServerRequestFailedNoInternet(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public Integer getTitleResId() {
        return null;
    }

    @Override
    public Integer getMessageResId() {
        return 2131952842;
    }

    @Override
    public boolean shouldBeReported() {
        return false;
    }
}
