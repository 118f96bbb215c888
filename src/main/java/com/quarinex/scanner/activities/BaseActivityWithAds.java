package com.quarinex.scanner.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import ads.AdConfig;
import com.quarinex.scanner.ads.AdManager;

/**
 * A screen with an ad slot: the subclass says which ad it shows, {@link #loadAds()} loads it
 * through the AdManager when ads are enabled.
 */
public abstract class BaseActivityWithAds extends BaseActivity {
    private AdConfig adConfig;

    public BaseActivityWithAds(int layoutResId) {
        super(layoutResId);
    }

    protected abstract AdConfig createAdView();

    protected void loadAds() {
        if (adConfig != null && AdManager.get().isAdsEnabled()) {
            AdManager.get().loadAd(adConfig);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adConfig = createAdView();
        loadAds();
    }
}
