package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarinex.scanner.MainApp;

/**
 * The user's and the app's settings, kept in one SharedPreferences file. get() and getInstance()
 * return the same object; values are read from the preferences on every call.
 */
public class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String KEY_OFFLINE_DATA_ENABLED = "offline_data_enabled";
    private static final String KEY_OFFLINE_DATA_SLIDER = "offline_data_slider_value";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_SERVER_URL = "server_url";

    /** The inference server's address when none is set: this machine. */
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765";

    private static AppSettings instance = null;

    protected AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public static AppSettings get() {
        return getInstance();
    }

    private SharedPreferences prefs() {
        return MainApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isOfflineDataEnabled() {
        return prefs().getBoolean(KEY_OFFLINE_DATA_ENABLED, false);
    }

    public void setOfflineDataEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_OFFLINE_DATA_ENABLED, enabled).apply();
    }

    /**
     * Called when offline data is switched off; it forgets nothing. The slider value stays, since it
     * names the data still on disk, which the settings keep offering to delete (DownloadService
     * deletes it on request); offline mode already ends with setOfflineDataEnabled(false).
     */
    public void clearOfflineData() {
    }

    /** The offline-data slider position in steps of 5 %, 20 (all data) by default. */
    public int getOfflineDataSliderValue() {
        return prefs().getInt(KEY_OFFLINE_DATA_SLIDER, 20);
    }

    public void setOfflineDataSliderValue(int value) {
        prefs().edit().putInt(KEY_OFFLINE_DATA_SLIDER, value).apply();
    }

    public boolean isWifiOnly() {
        return prefs().getBoolean(KEY_WIFI_ONLY, true);
    }

    public void setWifiOnly(boolean wifiOnly) {
        prefs().edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
    }

    /** Offline mode is on while offline data is enabled; scans then use the downloaded model files. */
    public boolean isOfflineMode() {
        return isOfflineDataEnabled();
    }

    /** Classification runs in the app's main process (ClassificationServiceMainProcess). */
    public boolean isMainProcess() {
        return true;
    }

    /** How many frames are taken from a video for classification. */
    public int getVideoFrameCount() {
        return 5;
    }

    /** The inference server's base URL, e.g. "http://127.0.0.1:8765". */
    public String getServerUrl() {
        return prefs().getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }

    public void setServerUrl(String url) {
        prefs().edit().putString(KEY_SERVER_URL, url).apply();
    }
}
