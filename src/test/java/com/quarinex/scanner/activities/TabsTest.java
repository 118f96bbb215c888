/*
 * Drives each bottom-navigation tab and its detail screens with taps, then builds the next
 * activity from the intent the tap started, so extras such as the source tab and the entry
 * timestamp pass between screens. Data is prepared first through the app's own classes: a
 * persisted HistoryEntry, and local stats and achievements from AppContext. Assertions read list
 * adapters and text views for the rendered names, percentages and selected tab.
 */
package com.quarinex.scanner.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinex.scanner.R;
import com.quarinex.scanner.ai.siwalu.ClassificationRecognition;
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered;
import com.quarinex.scanner.history.HistoryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import media.MediaItem;
import session.AppContext;

/** The tab screens, driven by taps as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view and lets the navigation's delay pass; returns the activity started, if any. */
    private static Intent tap(Activity activity, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Returns null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bottomNavigationMovesBetweenTheFiveTabs() {
        MainActivity main = open(MainActivity.class, null);
        // On launch MainActivity marks its own tab and starts no other activity.
        assertTrue(main.findViewById(R.id.main).isSelected());
        assertNull("showing the current tab opens nothing", shadowOf(main).getNextStartedActivity());

        Class<?>[] tabs = {HistoryActivity.class, DatabaseListActivity.class, SocialFeedActivity.class,
                CurrentlyLoggedInUserProfileActivity.class};
        int[] ids = {R.id.history, R.id.database, R.id.social_feed, R.id.profile};
        // Each round taps one tab, checks the intent's target, then opens that screen from the
        // intent so it can show its own tab selected.
        for (int i = 0; i < tabs.length; i++) {
            Intent next = tap(main, main.findViewById(ids[i]));
            assertEquals(tabs[i].getName(), next.getComponent().getClassName());
            Activity tab = open(tabs[i].asSubclass(Activity.class), next);
            assertTrue(tab.findViewById(ids[i]).isSelected());
            assertFalse(tab.findViewById(R.id.main).isSelected());
            // A fresh MainActivity each round, since after a tap the bar stays disabled until the
            // activity resumes again.
            main.finish();
            main = open(MainActivity.class, null);
        }
        // Reselecting the current tab opens it again.
        assertEquals(MainActivity.class.getName(), tap(main, main.findViewById(R.id.main)).getComponent().getClassName());

        // The social feed shows a not-available message.
        SocialFeedActivity social = open(SocialFeedActivity.class, null);
        assertEquals(social.getString(R.string.social_feed_not_available),
                ((TextView) social.findViewById(R.id.social_feed_message)).getText().toString());
    }

    @Test
    public void historyListsPastScansAndOpensTheResultInTheHistoryTab() throws Exception {
        // An entry with an 8x8 bitmap and a persisted two-breed result, so the history list has
        // exactly one row.
        HistoryEntry entry = new HistoryEntry(new MediaItem[0]);
        entry.addBitmapClassifiable(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        entry.setResultAndPersist(new ClassificationResultFiltered(new ArrayList<>(Arrays.asList(
                new ClassificationRecognition("golden_retriever", 0.75),
                new ClassificationRecognition("labrador_retriever", 0.25)))));

        HistoryActivity history = open(HistoryActivity.class, null);
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(1, list.getAdapter().getCount());
        // Rows show the breed key as a display name, golden_retriever as Golden Retriever.
        assertTrue(list.getAdapter().getItem(0).toString().contains("Golden Retriever"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The click passes the entry's timestamp, and ResultActivity, opened with that intent,
        // shows that entry's result.
        assertEquals(entry.getTimestamp(), next.getLongExtra(ResultActivity.EXTRA_HISTORY_ENTRY_TIMESTAMP, 0));

        ResultActivity result = open(ResultActivity.class, next);
        String bestGuess = ((TextView) result.findViewById(R.id.result_best_guess)).getText().toString();
        // Confidence 0.75 appears as 75 next to the best guess name; each recognition gets its own
        // row, the second for Labrador Retriever.
        assertTrue(bestGuess, bestGuess.contains("Golden Retriever") && bestGuess.contains("75"));
        LinearLayout recognitions = result.findViewById(R.id.result_recognitions);
        assertEquals(2, recognitions.getChildCount());
        assertTrue(((TextView) recognitions.getChildAt(1)).getText().toString().contains("Labrador Retriever"));
        assertTrue("the result keeps the history tab", result.findViewById(R.id.history).isSelected());
    }

    @Test
    public void databaseListsBreedsAndOpensABreedsPopup() {
        DatabaseListActivity database = open(DatabaseListActivity.class, null);
        ListView list = database.findViewById(R.id.database_list);
        int golden = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The list holds only closed-world breeds, so no row reads Human; the same loop finds
            // Golden Retriever's position.
            assertFalse("no open-world classes", list.getAdapter().getItem(i).toString().equals("Human"));
            if (list.getAdapter().getItem(i).toString().equals("Golden Retriever")) golden = i;
        }
        list.performItemClick(list.getAdapter().getView(golden, null, list), golden, golden);
        Intent next = shadowOf(database).getNextStartedActivity();
        // The popup is told the breed by key, not by display name.
        assertEquals("golden_retriever", next.getStringExtra(BreedPopupActivity.EXTRA_BREED_KEY));

        BreedPopupActivity popup = open(BreedPopupActivity.class, next);
        assertEquals("Golden Retriever", ((TextView) popup.findViewById(R.id.breed_popup_name)).getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.breed_popup_description)).getText().toString().contains("111"));
        assertEquals(1, ((ViewGroup) popup.findViewById(R.id.breed_popup_club_info)).getChildCount());
    }

    @Test
    public void profileShowsTheLocalUsersStatsAndAchievements() {
        AppContext user = AppContext.getCurrent();
        // One scan, one scanned breed and 50 coins are recorded and saved before the profile is
        // built.
        user.getStats().trackScan(null);
        user.getStats().addScannedBreed("golden_retriever");
        user.getAchievements().addCoins(50);
        user.getAchievements().save(null, true, false, false);
        user.saveDailyStats();

        CurrentlyLoggedInUserProfileActivity profile = open(CurrentlyLoggedInUserProfileActivity.class, null);
        // The profile labels each count, and the one scanned breed unlocks exactly one
        // achievement.
        assertEquals("Scans: 1", ((TextView) profile.findViewById(R.id.profile_scans)).getText().toString());
        assertEquals("Breeds scanned: 1", ((TextView) profile.findViewById(R.id.profile_scanned_breeds)).getText().toString());
        assertEquals("Coins: 50", ((TextView) profile.findViewById(R.id.profile_coins)).getText().toString());
        LinearLayout unlocked = profile.findViewById(R.id.profile_achievements);
        assertEquals(1, unlocked.getChildCount());
        assertTrue(((TextView) unlocked.getChildAt(0)).getText().toString().startsWith("First breed scanned"));

        // The full achievements list has two entries, the second still locked, and keeps the
        // profile tab selected.
        Intent next = tap(profile, profile.findViewById(R.id.profile_all_achievements_button));
        AllAchievementsActivity all = open(AllAchievementsActivity.class, next);
        ListView list = all.findViewById(R.id.all_achievements_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(1).toString().endsWith("(Locked)"));
        assertTrue(all.findViewById(R.id.profile).isSelected());
    }
}
