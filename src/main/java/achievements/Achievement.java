/*
 * Holds one achievement's fixed data (key, title, points, sort position) and its unlock time,
 * which is the only field that changes. The unlock time also serves as the lock state: any value
 * above zero means unlocked. Only code in the achievements package can set it, through unlock, so
 * the owning collection decides when an achievement unlocks.
 */
package achievements;

import com.quarinex.scanner.gamificaton.AchievementDataInterface;

import h4.Util;

/**
 * One achievement of the local user: unlocked once its condition holds, giving its points.
 */
public class Achievement implements AchievementDataInterface {
    private final String key;
    private final String title;
    private final int xp;
    private final int sortPriority;
    private long unlockedAt;

    public Achievement(String key, String title, int xp, int sortPriority, long unlockedAt) {
        this.key = key;
        this.title = title;
        this.xp = xp;
        this.sortPriority = sortPriority;
        this.unlockedAt = unlockedAt;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getSortPriority() {
        return sortPriority;
    }

    public int getXp() {
        return xp;
    }

    @Override
    public String getXPText() {
        return Util.formatXP(xp);
    }

    @Override
    public String getBadgeIconKey() {
        return key;
    }

    public boolean isUnlocked() {
        return unlockedAt > 0;
    }

    /** When it was unlocked (ms since the epoch), 0 while locked. */
    public long getUnlockedAt() {
        return unlockedAt;
    }

    /**
     * Package-private so that only the collection unlocks. It does not check the current state, so
     * a second call replaces the first time.
     */
    void unlock(long time) {
        unlockedAt = time;
    }
}
