// Stand-in for the ad SDK (not rebuilt): serves no ads. Ads count as enabled for users without
// premium; the consent form is a plain dialog whose answer is kept in the app's preferences.
package com.quarinex.scanner.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.shopping.PremiumManager;
import com.quarinex.scanner.utils.Logger;

import ads.AdConfig;

public class AdManager {
    private static final String TAG = "AdManager";
    private static final String PREFS = "ads";
    private static final String KEY_CONSENT = "personalised_ads_consent";
    private static final AdManager instance = new AdManager();

    public static AdManager get() {
        return instance;
    }

    public boolean isAdsEnabled() {
        return !PremiumManager.getInstance().isPremium();
    }

    /** Serves nothing: the stand-in has no ads. */
    public void loadAd(AdConfig adConfig) {
        Logger.info(TAG, "No ad served for " + adConfig.getAdUnitId() + " (ad stand-in).");
    }

    /** The stored answer of the consent form, or null if it was never answered. */
    public Boolean getConsent() {
        SharedPreferences prefs = prefs();
        return prefs.contains(KEY_CONSENT) ? prefs.getBoolean(KEY_CONSENT, false) : null;
    }

    public void showConsentForm(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ad_consent_title)
                .setMessage(R.string.ad_consent_message)
                .setPositiveButton(R.string.ad_consent_agree, (dialog, which) -> setConsent(true))
                .setNegativeButton(R.string.ad_consent_decline, (dialog, which) -> setConsent(false))
                .show();
    }

    private void setConsent(boolean consent) {
        prefs().edit().putBoolean(KEY_CONSENT, consent).apply();
    }

    private static SharedPreferences prefs() {
        return MainApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
