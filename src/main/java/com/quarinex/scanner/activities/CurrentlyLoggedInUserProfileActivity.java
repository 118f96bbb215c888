/*
 * The profile tab shows the local user's stats and achievements. Click handlers are set once in
 * onCreate, while every number and the list of unlocked achievements is refilled in onResume, so
 * the screen is current each time it comes back, for example after a scan. Counts go through
 * NumberFormatter, which uses the device's digit grouping, and points use the same XP formatting
 * as the achievements.
 */
package com.quarinex.scanner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import achievements.Achievement;
import achievements.Achievements;
import achievements.NumberFormatter;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.BottomNavigationItem;

import session.AppContext;
import session.Stats;

/**
 * The profile tab: the signed-in (local) user's stats and achievements.
 */
public class CurrentlyLoggedInUserProfileActivity extends BaseActivity {

    public CurrentlyLoggedInUserProfileActivity() {
        super(R.layout.activity_tab);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.content_profile;
    }

    @Override
    public Integer getTitleResId() {
        return R.string.profile_title;
    }

    @Override
    public BottomNavigationItem getBottomNavigationItem() {
        return BottomNavigationItem.PROFILE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.profile_all_achievements_button).setOnClickListener(v ->
                AllAchievementsActivity.Companion.start(this, MainApp.getDependencies().getAuthService().currentLoggedinUser()));
        findViewById(R.id.profile_settings_button).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext appContext = AppContext.getCurrent();
        Stats stats = appContext.getStats();
        Achievements achievements = appContext.getAchievements();
        setText(R.id.profile_scans, R.string.profile_scans, stats.getScans());
        // Shows the size of the scanned-breed collection as Stats returns it, without the filter
        // to real breeds that the achievement check applies.
        setText(R.id.profile_scanned_breeds, R.string.profile_scanned_breeds, stats.getScannedBreeds().size());
        setText(R.id.profile_coins, R.string.profile_coins, achievements.getCoins());
        ((TextView) findViewById(R.id.profile_xp)).setText(getString(R.string.profile_xp, h4.Util.formatXP(achievements.getTotalXp())));
        LinearLayout unlocked = findViewById(R.id.profile_achievements);
        // Cleared first because onResume runs on every return to the screen; without this, the
        // lines would pile up.
        unlocked.removeAllViews();
        // Follows the map's insertion order, not sortPriority as the all-achievements screen does.
        for (Achievement achievement : achievements.getAchievementMap().values()) {
            if (achievement.isUnlocked()) {
                TextView line = new TextView(this);
                line.setText(achievement.getTitle() + "  " + achievement.getXPText());
                unlocked.addView(line);
            }
        }
    }

    /**
     * Fills a view from a format string whose single argument is the grouped number; for example,
     * 1234 becomes 1,234 in English.
     */
    private void setText(int viewId, int formatId, int value) {
        ((TextView) findViewById(viewId)).setText(getString(formatId, NumberFormatter.format(value)));
    }
}
