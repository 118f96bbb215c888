/*
 * Boots the application under Robolectric and checks that MainApp is the running application with
 * a context available. It then drives MainActivity through setup() and expects the activity
 * resumed with its scan hint view inflated.
 */
package com.quarinex.scanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import com.quarinex.scanner.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndMainActivityShowsItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        assertNotNull(MainApp.getContext());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup() runs create, start and resume, so any state short of RESUMED means one of those
        // lifecycle steps failed.
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        assertNotNull(activity.findViewById(R.id.main_scan_hint));
    }
}
