/*
 * Pins the values BuildSettings hands to the app, under Robolectric so MainApp's context and
 * package manager exist. The daily scan cap depends on the purchase state held by the
 * BillingStandIn singleton, which one test sets through reflection and resets in a finally block;
 * the debug test installs package info with changed version names.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.quarinex.scanner.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.billing.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class BuildSettingsTest {

    @Test
    public void buildRulesAsTheAppReadsThem() {
        BuildSettings.ValidationRule name = BuildSettings.nameRule;
        assertTrue(name.getPattern().matches("My Dog Scanner 2"));
        assertTrue(name.getPattern().matches("kimalo fan"));
        // The pattern is more than a character set: "mykimalo" fails though every letter appears
        // in an accepted name.
        assertFalse(name.getPattern().matches("mykimalo"));
        // The cast unboxes the Integer so the long overload of assertEquals is chosen rather than
        // an ambiguous call.
        assertEquals(3, (int) name.getMinLength());
        assertEquals(25, (int) name.getMaxLength());

        assertEquals(250, (int) BuildSettings.scanLimits.getMaxSize());
        assertEquals(10, (int) BuildSettings.scanLimits.getMaxCount());
        assertEquals(1, (int) BuildSettings.scanLimits.getMinCount());
        // Five is the cap while no premium purchase is active.
        assertEquals(5, BuildSettings.maxScansPerDay());

        assertEquals("png", BuildSettings.primaryExtension());
        assertEquals("jpg", BuildSettings.secondaryExtension());
        assertEquals("image/png", BuildSettings.primaryMimeType());
        assertFalse(BuildSettings.isDebugBuild());
        assertEquals("Quarinex Dog Scanner", BuildSettings.getInstance().getAppLabel());
    }

    @Test
    public void scansPerDayNeedAnActivePremiumPurchase() throws Exception {
        try {
            setPremium(BillingStandIn.PurchaseState.ACTIVE);
            assertEquals(30, BuildSettings.maxScansPerDay());
            setPremium(BillingStandIn.PurchaseState.INACTIVE);
            assertEquals(5, BuildSettings.maxScansPerDay());
        } finally {
            setPremium(BillingStandIn.PurchaseState.NONE);
        }
    }

    @Test
    public void aVersionNameEndingInDMarksADebugBuildOncePerInstance() throws Exception {
        PackageInfo info = MainApp.getContext().getPackageManager().getPackageInfo(MainApp.getContext().getPackageName(), 0);
        info.versionName = "2.3d";
        shadowOf(MainApp.getContext().getPackageManager()).installPackage(info);
        DefaultSettings debug = new DefaultSettings();
        assertTrue(debug.checkDebugVersion());

        info.versionName = "2.3";
        shadowOf(MainApp.getContext().getPackageManager()).installPackage(info);
        // The instance keeps its first answer after the version changes; a new one reads "2.3" and
        // says false.
        assertTrue(debug.checkDebugVersion());
        assertFalse(new DefaultSettings().checkDebugVersion());
    }

    /** Only a test may mark the billing stand-in as paid. */
    private static void setPremium(BillingStandIn.PurchaseState state) throws Exception {
        Field field = BillingStandIn.class.getDeclaredField("premiumState");
        field.setAccessible(true);
        field.set(BillingStandIn.getInstance(), state);
    }
}
