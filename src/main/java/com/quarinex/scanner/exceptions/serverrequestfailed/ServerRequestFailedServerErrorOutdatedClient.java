package com.quarinex.scanner.exceptions.serverrequestfailed;

import com.quarinex.scanner.utils.ClientVersion;

public class ServerRequestFailedServerErrorOutdatedClient extends ServerRequestFailedServerError {

    public ServerRequestFailedServerErrorOutdatedClient(String details) {
        // The message embeds the short code of the client version current at construction time.
        super("The current client version (short code: " + ClientVersion.getCurrent().getShortCode() + ") is too old for the current server API.", details);
    }

    @Override
    public Integer getTitleResId() {
        return 2131952424;
    }

    @Override
    public Integer getMessageResId() {
        return 2131952395;
    }

    /**
     * Never reported; this overrides the parent's default of true.
     */
    @Override
    public boolean shouldBeReported() {
        return false;
    }

}
