/*
 * Server error raised when this client version is too old for the server API. The message embeds
 * the current version's short code. It shows the outdated-client title and message resources and
 * is not reported.
 */
package com.quarinex.scanner.exceptions.serverrequestfailed;

import com.quarinex.scanner.R;
import com.quarinex.scanner.utils.ClientVersion;

public class ServerRequestFailedServerErrorOutdatedClient extends ServerRequestFailedServerError {

    public ServerRequestFailedServerErrorOutdatedClient(String details) {
        super("The current client version (short code: " + ClientVersion.getCurrent().getShortCode() + ") is too old for the current server API.", details);
    }

    @Override
    public Integer getTitleResId() {
        return R.string.outdated_client_title;
    }

    @Override
    public Integer getMessageResId() {
        return R.string.outdated_client_message;
    }

    @Override
    public boolean shouldBeReported() {
        return false;
    }

}
