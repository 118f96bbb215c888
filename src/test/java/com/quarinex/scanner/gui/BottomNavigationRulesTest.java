/*
 * Checks BottomNavigationItem's lookups and how BottomNavigationManager picks the tab to show: the
 * screen's own tab first, then the tab passed in the intent extra, then the scanner.
 * ScreenWithoutTab supplies a BaseActivity that names no tab. The last test covers a one-time
 * suppressed selection and the bar staying disabled from a tap until the activity resumes.
 */
package com.quarinex.scanner.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.DatabaseListActivity;
import com.quarinex.scanner.activities.MainActivity;
import com.quarinex.scanner.activities.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationRulesTest {
    /**
     * The intent extra key under which the previous screen's tab is passed, as a view id.
     */
    private static final String EXTRA = "com.quarinex.dogscanner.BOTTOM_NAVIGATION_ITEM";
    private static final String DATABASE_LIST = DatabaseListActivity.class.getName();

    /** A screen with the navigation that names no tab of its own. */
    public static class ScreenWithoutTab extends BaseActivity {
        /**
         * Public with no arguments so Robolectric can instantiate it; it passes only the layout
         * and names no item.
         */
        public ScreenWithoutTab() {
            super(R.layout.activity_tab);
        }
    }

    @Test
    public void itemsAreFoundByViewIdAndPositionAndUnknownOnesThrow() {
        for (BottomNavigationItem item : BottomNavigationItem.values()) {
            // Every item must round-trip through its view id and its position.
            assertEquals(item, BottomNavigationItem.fromViewId(item.viewId));
            assertEquals(item, BottomNavigationItem.fromPosition(item.position));
        }
        // An unknown view id or position throws rather than falling back.
        assertThrows(IllegalArgumentException.class, () -> BottomNavigationItem.fromViewId(-1));
        assertThrows(IllegalArgumentException.class, () -> BottomNavigationItem.fromPosition(5));
    }

    @Test
    public void theTabComesFromTheScreenThenFromThePreviousScreenThenIsTheScanner() {
        Intent fromHistory = new Intent().putExtra(EXTRA, R.id.history);
        // MainActivity keeps its own tab even when the intent names history.
        assertEquals(BottomNavigationItem.MAIN_SCANNER, Robolectric.buildActivity(MainActivity.class, fromHistory)
                .setup().get().getBottomNavigationManager().resolveNavigationItem());
        ScreenWithoutTab kept = Robolectric.buildActivity(ScreenWithoutTab.class, fromHistory).setup().get();
        // A screen without a tab takes history from the extra and selects it.
        assertEquals(BottomNavigationItem.HISTORY, kept.getBottomNavigationManager().resolveNavigationItem());
        assertTrue(kept.findViewById(R.id.history).isSelected());
        ScreenWithoutTab none = Robolectric.buildActivity(ScreenWithoutTab.class).create().get();
        assertEquals(BottomNavigationItem.MAIN_SCANNER, none.getBottomNavigationManager().resolveNavigationItem());
        // An unknown view id in the extra throws during create.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(ScreenWithoutTab.class,
                new Intent().putExtra(EXTRA, -1)).create());
    }

    @Test
    public void aSuppressedSelectionOpensNothingOnceAndNavigationIsDisabledUntilResumed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationManager manager = main.getBottomNavigationManager();

        // The suppressed flag swallows one selection: after the delay nothing has started.
        manager.setSuppressNavigation(true);
        main.findViewById(R.id.history).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.database).performClick();
        ViewGroup tabs = main.findViewById(R.id.bottomNavigation);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The second tap disables every tab at once, before the delay has passed.
            assertFalse(tabs.getChildAt(i).isEnabled());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DATABASE_LIST, next.getComponent().getClassName());
        // The started intent carries the tab it left, main, under the extra key.
        assertEquals(R.id.main, next.getIntExtra(EXTRA, 0));

        // Pausing and resuming re-enables the tabs and reselects main without starting anything.
        controller.pause().resume();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertTrue(tabs.getChildAt(i).isEnabled());
        }
        assertTrue("back on its own tab", main.findViewById(R.id.main).isSelected());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
