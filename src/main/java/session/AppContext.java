package session;

import android.content.Context;
import android.content.SharedPreferences;

import achievements.Achievements;

/**
 * The session of the signed-in user: its scan stats and achievements, kept in one preferences
 * file per user. The sign-in opens it with {@link #open(Context, String)}.
 */
public class AppContext {
    private static AppContext current;

    private final String userId;
    private final Stats stats;
    private final Achievements achievements;

    private AppContext(Context context, String userId) {
        this.userId = userId;
        SharedPreferences prefs = context.getSharedPreferences("user_" + userId, Context.MODE_PRIVATE);
        stats = new Stats(prefs);
        achievements = new Achievements(context, prefs, stats);
    }

    /** The session of the signed-in user, or null while nobody is signed in. */
    public static AppContext getCurrent() {
        return current;
    }

    /** Makes the session of the given user the current one, loading what it kept. */
    public static AppContext open(Context context, String userId) {
        current = new AppContext(context.getApplicationContext(), userId);
        return current;
    }

    public String getUserId() {
        return userId;
    }

    public Stats getStats() {
        return stats;
    }

    public Achievements getAchievements() {
        return achievements;
    }

    /** Writes the stats (with today's scans) to the user's preferences. */
    public void saveDailyStats() {
        stats.save();
    }
}
