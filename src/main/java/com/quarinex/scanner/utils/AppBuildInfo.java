package com.quarinex.scanner.utils;

/**
 * Facts about this build of the app.
 */
public final class AppBuildInfo {

    private AppBuildInfo() {
    }

    public static ClientVersion getClientVersion() {
        return ClientVersion.getCurrent();
    }
}
