package com.quarinex.scanner.utils;

import java.util.Locale;

/**
 * The device's language.
 */
public final class DeviceLanguage {

    private DeviceLanguage() {
    }

    /** The two-letter ISO 639 code of the default locale's language, e.g. "en". */
    public static String getIsoCode() {
        return Locale.getDefault().getLanguage();
    }
}
