/*
 * Turns an achievement into a popup message. The constructor copies the achievement's XP text,
 * title, badge icon and sort priority into the fields inherited from MessageBase. A click on the
 * popup opens the screen that lists all achievements for the currently logged-in user.
 */
package com.quarinex.scanner.gui;

import android.app.Activity;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.AllAchievementsActivity;
import com.quarinex.scanner.gamificaton.AchievementDataInterface;
import com.quarinex.scanner.persisting.database.entities.AuthenticatedSocialUser;
import com.quarinex.scanner.utils.Logger;

public class AchievementPopup extends MessageBase {
    private static final String LOG_TAG = "AchievementPopup";

    protected AchievementDataInterface achievement;

    public AchievementPopup(AchievementDataInterface achievement) {
        super();
        this.achievement = achievement;

        // The XP text is inserted into the global XP format string, so the headline shows the XP
        // amount and the title goes into the body text.
        headline = String.format(MainApp.getInstance().getString(R.string.global_xp_text), achievement.getXPText());
        text = achievement.getTitle();
        iconKey = achievement.getBadgeIconKey();
        onShowAction = null;
        displayDuration = 3.0;
        celebrate = true;
        sortPriority = achievement.getSortPriority();
    }

    @Override
    public void onPopupClick(Activity activity) {
        Logger.info(LOG_TAG, "User clicked on achievement popup.");
        AuthenticatedSocialUser currentUser = MainApp.getDependencies().getAuthService().currentLoggedinUser();
        AllAchievementsActivity.Companion.start(activity, currentUser);
    }
}
