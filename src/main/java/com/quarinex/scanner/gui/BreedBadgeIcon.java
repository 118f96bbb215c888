/*
 * Breed badge card that shows a breed's image once the user has scanned it; otherwise it shows a
 * plain background color and the not-scanned border. It stores the breed it shows so that click
 * listeners can open the breed popup when tapped. setDetailsOnClick opens the popup only for
 * breeds the given user has scanned, while the activity-only listener opens any stored breed.
 * reset clears the breed and loads the placeholder image.
 */
package com.quarinex.scanner.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import app.breed.Breed;

import com.quarinex.scanner.persisting.database.entities.SocialUser;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.ThemeUtils;

public class BreedBadgeIcon extends ProgressCardView {

    protected static final String TAG = BreedBadgeIcon.class.getSimpleName();

    private Breed breed;

    public BreedBadgeIcon(Context context) {
        super(context);
    }

    public BreedBadgeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the breed popup when this icon is tapped, but only if the given user has already
     * scanned the breed.
     *
     * @param context Activity which is needed for showing the popup.
     */
    public void setDetailsOnClick(Activity context, SocialUser user) {
        setOnClickListener(view -> {
            Logger.info(TAG, "User tapped on an breed badge icon.");

            if (breed != null) {
                if (user.getStats().hasScanned(breed)) {
                    breed.openBreedPopup(context);
                }
            } else {
                Logger.warn(TAG, "Could not show pop up because breed was null.");
            }
        });
    }

    public void showBreedImage(Breed breed) {
        // Defaults to ImageCachePolicy.NEVER; use showBreedImageWithPolicy to choose another
        // policy.
        showBreedImageWithPolicy(breed, ImageCachePolicy.NEVER);
    }

    public void showBreedImageWithPolicy(Breed breed, ImageCachePolicy policy) {
        // The breed is stored before the load starts, so a tap during the image load still finds
        // it.
        this.breed = breed;
        BreedImageLoader.load(getCenteredImageView(), breed, getGlideRequestBuilder(), policy, true);
    }

    public void setBreedForUser(Breed breed, SocialUser user) {
        this.breed = breed;

        boolean hasScanned = user.getStats().hasScanned(breed);

        if (hasScanned) {
            showBreedImage(breed);
        } else {
            int backgroundColor = ThemeUtils.getColorFromAttr(getContext(), 2130903390);
            // Unscanned breeds reveal no image, only a theme color loaded through the uncached
            // path.
            loadDrawableUncached(new ColorDrawable(backgroundColor));
        }

        setProgressBorderColor(hasScanned);
    }

    public void reset() {
        breed = null;
        // After reset, taps only log a warning because breed is null.
        getGlideRequestBuilder()
                .load(2131165412)
                .into(getCenteredImageView());
    }

    @Override
    protected int getLayoutResource() {
        return 2131558481;
    }

    @Override
    protected int getPlaceholderResource() {
        return 2131165412;
    }

    @Override
    public void setOnClickListener(@NonNull Activity context) {
        setOnClickListener(view -> {
            Logger.info(TAG, "User tapped on an breed badge icon.");

            if (breed != null) {
                breed.openBreedPopup(context);
            } else {
                Logger.warn(TAG, "Could not show pop up because breed was null.");
            }
        });
    }

}
