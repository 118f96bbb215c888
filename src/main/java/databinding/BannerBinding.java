/*
 * Holds the banner's icon, text and progress bar, found under the root passed to bind. Each call
 * to bind builds a new instance.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinex.scanner.R;

/**
 * The views of layout {@code banner} (hand-written view binding).
 */
public final class BannerBinding {
    public final View root;
    public final ImageView icon;
    public final TextView text;
    public final ProgressBar progressBar;

    private BannerBinding(View root) {
        this.root = root;
        // These lookups are not checked: a missing ID leaves its field null, and the error shows
        // only where a caller uses that field.
        this.icon = root.findViewById(R.id.icon);
        this.text = root.findViewById(R.id.text);
        this.progressBar = root.findViewById(R.id.progressBar);
    }

    public static BannerBinding bind(View root) {
        return new BannerBinding(root);
    }
}
