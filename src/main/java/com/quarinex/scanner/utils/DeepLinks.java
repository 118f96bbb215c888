package com.quarinex.scanner.utils;

import android.net.Uri;
import android.text.TextUtils;

import app.breed.BreedBase;

/**
 * Links into the app: a breed's name as an HTML link to its page.
 */
public final class DeepLinks {
    static final String BREED_URI = "com.quarinex.scanner://breed/";

    private DeepLinks() {
    }

    public static String format(BreedBase breed) {
        return "<a href=\"" + BREED_URI + Uri.encode(breed.getKey()) + "\">"
                + TextUtils.htmlEncode(breed.getSortName()) + "</a>";
    }
}
