package app.settings;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;

import app.breed.Breed;

/**
 * Default build settings with the app label and status texts.
 */
public final class DefaultSettings extends BuildSettings{

    /**
     * Returns the company name and the scanner name snippet, joined by a space.
     *
     * @return the concatenated app label
     */
    public String getAppLabel() {
        // Both parts are string resources, so the label follows the resource configuration in use.
        // They are joined by a single space.
        return MainApp.getContext().getString(R.string.company_name) + " " + MainApp.getContext().getString(R.string.app_name_snippet_scanner);
    }

    /**
     * Returns one of the following resource ids, depending on the given breed.
     * <p>
     * <ul>
     * <li>{@link R.string#priv_status_experimental}</li>
     * <li>{@link R.string#priv_status_beta}</li>
     * </ul>
     *
     * @return the resource id of the status message
     */
    public int getStatusMessage(Breed breed) {
        // A null breed counts like an official one and gets the beta status. Only a non-null
        // unofficial breed gets experimental.
        if (breed != null && !breed.isOfficial()) {
            return R.string.priv_status_experimental;
        } else {
            return R.string.priv_status_beta;
        }
    }

    /**
     * @return string resource id used by this build
     */
    public int getResourceId() {
        return R.string.add_box_dark_green_theme;
    }

}
