package com.quarinex.scanner.utils;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.quarinex.scanner.MainApp;

/**
 * The installed app's version as sent to the server: ABI, version code, short code and name.
 */
public final class ClientVersion {

    private final String abi;
    private final long versionCode;
    private final String versionName;

    private ClientVersion(String abi, long versionCode, String versionName) {
        this.abi = abi;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /** Read from the package manager on each call. */
    public static ClientVersion getCurrent() {
        long code = 0;
        String name = "unknown";
        try {
            PackageInfo info = MainApp.getContext().getPackageManager()
                    .getPackageInfo(MainApp.getContext().getPackageName(), 0);
            code = info.getLongVersionCode();
            if (info.versionName != null) name = info.versionName;
        } catch (Exception e) {
            Logger.logException(e);
        }
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "unknown";
        return new ClientVersion(abi, code, name);
    }

    public String getAbi() {
        return abi;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /** The version code without an ABI split prefix: its last four digits. */
    public long getShortCode() {
        return versionCode % 10000;
    }

    public long getVersionCodeShort() {
        return getShortCode();
    }

    public String getVersionName() {
        return versionName;
    }
}
