// Stand-in for the ad SDK (not rebuilt): the ad slot of a screen. The stand-in serves no ads,
// so this only keeps the screen and the ad unit it names.
package ads;

import android.app.Activity;

public class AdConfig {
    private final Activity activity;
    private final String adUnitId;

    public AdConfig(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
