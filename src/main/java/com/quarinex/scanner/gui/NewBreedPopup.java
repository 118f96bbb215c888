/*
 * Popup announcing a newly discovered breed. It reuses the achievement popup's display settings
 * but sets a fixed headline, formats the number of different breeds into the XP text, and only
 * logs when clicked.
 */
package com.quarinex.scanner.gui;

import achievements.Achievement;
import achievements.NumberFormatter;

import android.app.Activity;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.utils.Logger;

public class NewBreedPopup extends AchievementPopup {
    private static final String LOG_TAG = "NewBreedPopup";

    public NewBreedPopup(Achievement achievement, int numOfDifferent) {
        super(achievement);

        headline = MainApp.getInstance().getString(R.string.global_new_breed_label);
        text = String.format(MainApp.getInstance().getString(R.string.global_xp_text), NumberFormatter.format(numOfDifferent));
        iconKey = this.achievement.getBadgeIconKey();
        // Zero overrides the achievement's priority that the parent constructor assigned.
        sortPriority = 0;
    }

    @Override
    public void onPopupClick(Activity activity) {
        Logger.info(LOG_TAG, "User clicked on new breed discovered popup.");
    }
}
