/*
 * Fetches each view of the settings screen from a root view into a final field. bind is the only
 * way in. The constructor fills the fields in order through find, which throws at the first absent
 * ID, so no caller ever gets a binding with a null field. getRoot hands back the view that all
 * lookups started from.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.SiwaluCheckBox;
import com.xw.repo.BubbleSeekBar;

/** The views of the settings screen (layout activity_settings_content), looked up once. */
public final class ActivitySettingsBinding {
    /**
     * Kept only so that getRoot can return it.
     */
    private final View root;
    public final View btnBuyPremium;
    public final View btnAdConsent;
    public final View btnCancelOrDelete;
    public final View btnPlayOrPause;
    public final SiwaluCheckBox checkBoxWifiOnly;
    public final CompoundButton switchOfflineData;
    public final BubbleSeekBar seekBarOfflineData;
    public final ScrollView scrollView;
    public final ViewGroup layoutPremiumSettings;
    public final View layoutPremiumInactive;
    public final View layoutAdSettings;
    public final View layoutOfflineData;
    public final View layoutDownloadProgress;
    public final ImageView imgOfflineData;
    public final ImageView imgDownloadStatus;
    public final TextView txtOfflineDataHelp;
    public final TextView txtDownloadStatus;
    public final TextView txtDownloadDescription;
    public final TextView txtDownloadProgress;
    public final ProgressBar progressBarDownload;

    /**
     * The root must already hold the inflated layout, since every lookup runs here once.
     */
    private ActivitySettingsBinding(View root) {
        this.root = root;
        // Through find's type parameter each result is cast to its field's declared type at the
        // assignment. A view of another class therefore fails here with ClassCastException, e.g.
        // if checkBoxWifiOnly is not a SiwaluCheckBox.
        btnBuyPremium = find(root, R.id.btnBuyPremium);
        btnAdConsent = find(root, R.id.btnAdConsent);
        btnCancelOrDelete = find(root, R.id.btnCancelOrDelete);
        btnPlayOrPause = find(root, R.id.btnPlayOrPause);
        checkBoxWifiOnly = find(root, R.id.checkBoxWifiOnly);
        switchOfflineData = find(root, R.id.switchOfflineData);
        seekBarOfflineData = find(root, R.id.seekBarOfflineData);
        scrollView = find(root, R.id.scrollView);
        layoutPremiumSettings = find(root, R.id.layoutPremiumSettings);
        layoutPremiumInactive = find(root, R.id.layoutPremiumInactive);
        layoutAdSettings = find(root, R.id.layoutAdSettings);
        layoutOfflineData = find(root, R.id.layoutOfflineData);
        layoutDownloadProgress = find(root, R.id.layoutDownloadProgress);
        imgOfflineData = find(root, R.id.imgOfflineData);
        imgDownloadStatus = find(root, R.id.imgDownloadStatus);
        txtOfflineDataHelp = find(root, R.id.txtOfflineDataHelp);
        txtDownloadStatus = find(root, R.id.txtDownloadStatus);
        txtDownloadDescription = find(root, R.id.txtDownloadDescription);
        txtDownloadProgress = find(root, R.id.txtDownloadProgress);
        progressBarDownload = find(root, R.id.progressBarDownload);
    }

    /**
     * Each call builds a new binding, with new lookups over the same root.
     */
    public static ActivitySettingsBinding bind(View rootView) {
        return new ActivitySettingsBinding(rootView);
    }

    public View getRoot() {
        return root;
    }

    /**
     * findViewById searches the root and all its descendants, so a view may sit at any depth. On a
     * miss the message carries the full resource name, e.g.
     * "com.quarinex.scanner:id/btnBuyPremium".
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
