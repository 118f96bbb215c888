/*
 * Keeps the local user's coins and a fixed set of achievements, loaded from and written back to
 * one SharedPreferences. The constructor reads the coin count, then each achievement's unlock time
 * under a key built from a prefix and the achievement key. Coins and unlocks change only in memory
 * until save runs. Save can first test the unlock conditions against the scanned breeds in Stats
 * and the breeds in the breed database, and then writes everything in one editor. Unlock popups
 * appear only when save is given an Activity.
 */
package achievements;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.breed.Breed;
import app.breed.BreedDatabase;

import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.AchievementPopup;
import com.quarinex.scanner.gui.Feedback;
import com.quarinex.scanner.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import session.Stats;

/**
 * The local user's coins and achievements, kept in the user's preferences. An achievement is
 * unlocked by {@link #save} once its condition holds on the user's stats.
 */
public class Achievements {
    private static final String TAG = "Achievements";
    public static final String SCAN_FIRST_CLOSED = "scanFirstClosed";
    public static final String SCAN_ALL_CLOSED = "scanAllClosed";
    private static final String KEY_COINS = "coins";
    private static final String KEY_UNLOCKED_PREFIX = "unlocked_";

    private final SharedPreferences prefs;
    private final Stats stats;
    /**
     * LinkedHashMap keeps insertion order, so every loop and view of the map follows the order of
     * the add calls in the constructor.
     */
    private final Map<String, Achievement> achievementMap = new LinkedHashMap<>();
    private int coins;

    public Achievements(Context context, SharedPreferences prefs, Stats stats) {
        this.prefs = prefs;
        this.stats = stats;
        coins = prefs.getInt(KEY_COINS, 0);
        add(SCAN_FIRST_CLOSED, context.getString(R.string.achievement_scan_first_closed), 100, 1);
        add(SCAN_ALL_CLOSED, context.getString(R.string.achievement_scan_all_closed), 1000, 2);
    }

    private void add(String key, String title, int xp, int sortPriority) {
        // A missing preference reads as 0, so the achievement starts locked. For example, key
        // scanFirstClosed is read from unlocked_scanFirstClosed.
        achievementMap.put(key, new Achievement(key, title, xp, sortPriority, prefs.getLong(KEY_UNLOCKED_PREFIX + key, 0)));
    }

    public void addCoins(int amount) {
        // Changes memory only; nothing persists until save. The amount is not checked, so a
        // negative amount subtracts and a very large sum wraps around as an int.
        coins += amount;
    }

    public int getCoins() {
        return coins;
    }

    /** The achievements by key, in the order they are shown. */
    public Map<String, Achievement> getAchievementMap() {
        // The view itself is read-only, but it holds the same Achievement objects this class
        // unlocks.
        return Collections.unmodifiableMap(achievementMap);
    }

    /** The points of all unlocked achievements. */
    public int getTotalXp() {
        // For example, with only scanFirstClosed unlocked the total is 100, and with both unlocked
        // it is 1100.
        int xp = 0;
        for (Achievement achievement : achievementMap.values()) {
            if (achievement.isUnlocked()) {
                xp += achievement.getXp();
            }
        }
        return xp;
    }

    /**
     * Writes coins and achievements to the user's preferences.
     * @param checkUnlocks first unlock the achievements whose condition now holds
     * @param upload send them to the social backend (there is none here)
     * @param notifyUser tell the user about new unlocks
     */
    public void save(Context context, boolean checkUnlocks, boolean upload, boolean notifyUser) {
        if (checkUnlocks) {
            // Holds the keys of every breed that getAllBreeds returns, that is, the breeds not
            // marked as open-world classes.
            Set<String> closedWorld = new HashSet<>();
            for (Breed breed : BreedDatabase.getInstance().getAllBreeds()) {
                closedWorld.add(breed.getKey());
            }
            Set<String> scannedClosedWorld = new HashSet<>(stats.getScannedBreeds());
            // retainAll keeps only the scanned keys that are real breeds, so scans of open-world
            // classes count toward neither achievement.
            scannedClosedWorld.retainAll(closedWorld);
            List<Achievement> unlocked = new ArrayList<>();
            unlockIf(SCAN_FIRST_CLOSED, !scannedClosedWorld.isEmpty(), unlocked);
            // Comparing sizes is enough because, after retainAll, the scanned set is a subset of
            // closedWorld. The emptiness check stops an empty breed table from unlocking this
            // achievement at once.
            unlockIf(SCAN_ALL_CLOSED, !closedWorld.isEmpty() && scannedClosedWorld.size() == closedWorld.size(), unlocked);
            // Popups need an Activity. With any other Context the unlocks are still saved, but the
            // user is not told.
            if (notifyUser && context instanceof Activity) {
                for (Achievement achievement : unlocked) {
                    Feedback.getInstance().show((Activity) context, new AchievementPopup(achievement), false);
                }
            }
        }
        if (upload) {
            Logger.info(TAG, "No social account: the achievements stay on this device.");
        }
        // Every achievement is written, not only the new ones, together with the coins. apply
        // stores them in memory at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_COINS, coins);
        for (Achievement achievement : achievementMap.values()) {
            editor.putLong(KEY_UNLOCKED_PREFIX + achievement.getKey(), achievement.getUnlockedAt());
        }
        editor.apply();
    }

    private void unlockIf(String key, boolean condition, List<Achievement> unlocked) {
        // The key must be one of those added in the constructor.
        Achievement achievement = achievementMap.get(key);
        // An achievement that is already unlocked keeps its first time and is not reported again.
        if (condition && !achievement.isUnlocked()) {
            Logger.info(TAG, "Achievement unlocked: " + key);
            achievement.unlock(System.currentTimeMillis());
            unlocked.add(achievement);
        }
    }
}
