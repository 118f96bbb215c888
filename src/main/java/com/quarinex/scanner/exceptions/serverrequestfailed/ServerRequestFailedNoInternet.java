/*
 * Represents a server request that failed because there is no Internet connection. It gives no
 * title resource and a fixed no-connection message resource, and it asks not to be reported.
 */
package com.quarinex.scanner.exceptions.serverrequestfailed;

import com.quarinex.scanner.R;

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
        return R.string.no_internet_connection;
    }

    @Override
    public boolean shouldBeReported() {
        return false;
    }
}
