/*
 * Badge card view that draws an achievement as a colored background with a tinted image on top;
 * the colors and the border depend on whether the achievement is unlocked. Callers first use one
 * of the set methods, which store the achievement and load the drawable, and then attach a click
 * listener that opens either the generic achievement popup or the popup for a given user. The
 * listeners read the stored achievement only when tapped, so a tap before any set call just logs a
 * warning.
 */
package com.quarinex.scanner.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quarinex.scanner.activities.AchievementPopupActivity;
import com.quarinex.scanner.persisting.database.entities.SocialUser;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.ThemeUtils;

import achievements.Challenge;

public class AchievementBadgeIcon extends ProgressCardView {

    protected static final String TAG = AchievementBadgeIcon.class.getSimpleName();

    private Challenge achievement;

    public AchievementBadgeIcon(Context context) {
        super(context);
    }

    public AchievementBadgeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LayerDrawable createBadgeDrawable(Challenge achievement, boolean isUnlocked) {

        //the image may be replaced by a default image if there is no achievement image specified
        int imageSrc = achievement.getImageResource() != null ? achievement.getImageResource() : getPlaceholderResource();

        //pick the bg color and the image color according to whether the achievement is unlocked
        int backgroundColor, imageColor;
        if (isUnlocked) {
            backgroundColor = ThemeUtils.getColorFromAttr(getContext(), 2130903392);
            imageColor = ThemeUtils.getColorFromAttr(getContext(), 2130903354);
        } else {
            backgroundColor = ThemeUtils.getColorFromAttr(getContext(), 2130903390);
            imageColor = ThemeUtils.getColorFromAttr(getContext(), 2130903355);
        }

        //define the layers and its content, from bottom to top
        ColorDrawable background = new ColorDrawable(backgroundColor);
        // The tint goes on the image drawable alone, before layering, so the background color is
        // not affected by it.
        Drawable image = ContextCompat.getDrawable(getContext(), imageSrc);
        image.setTint(imageColor);
        Drawable[] layers = {
                background,
                image
        };

        return new LayerDrawable(layers);
    }

    /**
     * Shows the popup with details about the current achievement when this icon is tapped.
     *
     * @param context Activity which is needed for showing the popup.
     */
    @Override
    public void setOnClickListener(@NonNull Activity context) {
        // This calls the platform View.setOnClickListener overload, which replaces any listener
        // set earlier, including one set by bindPopupOnClick.
        setOnClickListener(view -> {
            Logger.info(TAG, "User tapped on an achievement badge icon.");

            if (achievement != null) {
                AchievementPopupActivity.Companion.show(context, achievement.getKey());
            } else {
                Logger.warn(TAG, "Could not show pop up because achievement was null.");
            }
        });
    }

    /**
     * Same behavior as the activity-only listener, but it opens the popup for the given user;
     * whichever of the two methods is called last decides what a tap does.
     */
    public void bindPopupOnClick(Activity context, SocialUser user) {
        setOnClickListener(view -> {
            Logger.info(TAG, "User tapped on an achievement badge icon.");

            if (achievement != null) {
                AchievementPopupActivity.Companion.showForUser(context, achievement.getKey(), user);
            } else {
                Logger.warn(TAG, "Could not show pop up because achievement was null.");
            }
        });
    }

    /**
     * Always uses the locked colors and border, whatever any user's progress is.
     */
    public void setAchievementLocked(Challenge description) {
        this.achievement = description;
        loadDrawable(createBadgeDrawable(description, false));
        setProgressBorderColor(false);
    }

    public void setAchievementForUser(Challenge description, SocialUser user) {
        this.achievement = description;

        // The achievement key must be present in the user's achievement map, because its entry is
        // dereferenced directly to read the unlocked flag.
        boolean isUnlocked = user.getGamingProfile().getAllAchievement().asMap().get(description.getKey()).isUnlocked();

        loadDrawable(createBadgeDrawable(description, isUnlocked));
        setProgressBorderColor(isUnlocked);
    }

    public void setAchievementByKey(String key, SocialUser user) {
        // Resolves the key through the global Challenge registry and delegates, so the key must be
        // known there.
        Challenge description = Challenge.getAll().get(key);
        setAchievementForUser(description, user);
    }

    @Override
    protected int getLayoutResource() {
        return 2131558481;
    }

    @Override
    protected int getPlaceholderResource() {
        return 2131165318;
    }

}
