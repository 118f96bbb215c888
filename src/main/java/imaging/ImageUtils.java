package imaging;

import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** Sets a drawable resource (vector drawables included on old Android versions). */
    public static void setImageResource(ImageView imageView, int resId) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(imageView.getContext(), resId));
    }
}
