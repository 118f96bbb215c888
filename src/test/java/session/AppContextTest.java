/*
 * Checks that the local user's saved stats and achievements outlive constructing a new
 * AuthService, after which AppContext.getCurrent() gives a different context. The first test saves
 * one scan, two scanned breeds and 55 coins, then tracks a human scan without saving it, and reads
 * the values back from the new context. The second test shows that "human_being" does not count as
 * a breed for SCAN_FIRST_CLOSED. It also shows that this achievement unlocks only when save is
 * called with true as its first flag.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.auth.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import achievements.Achievements;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void theLocalUserAndWhatWasSavedSurviveARestart() {
        Context context = MainApp.getContext();
        AppContext first = AppContext.getCurrent();
        first.getStats().trackScan(context);
        first.getStats().addScannedBreed("golden_retriever");
        // With "nothing" also among the breeds, SCAN_FIRST_CLOSED is still expected unlocked after
        // the restart and SCAN_ALL_CLOSED locked.
        first.getStats().addScannedBreed("nothing");
        first.getAchievements().addCoins(55);
        // A true first flag makes save check the achievements, as the second test shows, so
        // SCAN_FIRST_CLOSED is unlocked before saving.
        first.getAchievements().save(context, true, false, false);
        // What was tracked before this call is expected back after the restart.
        first.saveDailyStats();
        first.getStats().trackHumanScan(context); // not saved

        // Constructing AuthService acts as a restart: the next getCurrent() returns a new
        // AppContext that must show only what was saved.
        AuthService restarted = new AuthService(context);
        AppContext second = AppContext.getCurrent();
        assertNotSame(first, second);
        assertEquals(first.getUserId(), restarted.getLocalUserId());
        assertEquals(1, second.getStats().getScans());
        assertEquals(1, second.getStats().getScansToday());
        assertEquals(0, second.getStats().getHumanScans());
        assertTrue(second.getStats().getScannedBreeds().contains("golden_retriever"));
        assertEquals(55, second.getAchievements().getCoins());
        assertTrue(second.getAchievements().getAchievementMap().get(Achievements.SCAN_FIRST_CLOSED).isUnlocked());
        assertFalse(second.getAchievements().getAchievementMap().get(Achievements.SCAN_ALL_CLOSED).isUnlocked());
    }

    @Test
    public void onlyRealBreedsUnlockAndAchievementsUnlockOnlyWhenChecked() {
        Context context = MainApp.getContext();
        Achievements achievements = AppContext.getCurrent().getAchievements();
        AppContext.getCurrent().getStats().addScannedBreed("human_being");
        achievements.save(context, true, false, false);
        assertFalse("an open-world class is no breed", achievements.getAchievementMap().get(Achievements.SCAN_FIRST_CLOSED).isUnlocked());
        AppContext.getCurrent().getStats().addScannedBreed("malinois");
        // With false as the first flag nothing is checked, so malinois, a real breed, leaves
        // SCAN_FIRST_CLOSED locked until the next save.
        achievements.save(context, false, false, false);
        assertFalse(achievements.getAchievementMap().get(Achievements.SCAN_FIRST_CLOSED).isUnlocked());
        achievements.save(context, true, false, false);
        assertTrue(achievements.getAchievementMap().get(Achievements.SCAN_FIRST_CLOSED).isUnlocked());
        assertEquals(100, achievements.getTotalXp());
    }
}
