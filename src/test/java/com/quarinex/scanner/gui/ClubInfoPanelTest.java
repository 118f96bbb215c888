/*
 * Checks the club-information panel that ClubInfoPanel inflates for a breed taken from the
 * BreedDatabase singleton, and the status text that BreedStatusTextBuilder builds for a breed.
 * Each test finds views by id in the inflated panel and compares their text or visibility, so the
 * expected strings follow the breed data and the app's string resources.
 */
package com.quarinex.scanner.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.breed.BreedDatabase;

import com.quarinex.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClubInfoPanelTest {
    /**
     * Lookups go through the returned panel rather than this parent, so views of a panel inflated
     * earlier in the same test are not searched.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private ViewGroup panel(String key) {
        return ClubInfoPanel.inflateClubInfo(parent, BreedDatabase.getInstance().getBreed(key));
    }

    private static String text(View panel, int id) {
        // Casts to TextView, so an id naming another kind of view fails with a ClassCastException,
        // and an id missing from the panel fails with a NullPointerException on getText.
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static int visibility(View panel, int id) {
        return panel.findViewById(id).getVisibility();
    }

    @Test
    public void showsFciDataAndEveryClub() {
        ViewGroup panel = panel("greyhound");
        assertEquals("158", text(panel, R.id.club_info_fci_number));
        assertEquals("10", text(panel, R.id.club_info_fci_group_number));
        assertEquals("Sighthounds", text(panel, R.id.club_info_fci_group_text));
        assertEquals("3", text(panel, R.id.club_info_fci_section_number));
        assertEquals("Short-haired Sighthounds", text(panel, R.id.club_info_fci_section_text));
        assertEquals(View.GONE, visibility(panel, R.id.club_info_fci_provisional_icon));
        assertEquals("Sighthound & Pariah Group", text(panel, R.id.club_info_ukc_info));
        assertEquals(View.VISIBLE, visibility(panel, R.id.club_info_nzkc_row));

        panel = panel("segugio_maremmano");
        // For this breed the section number joins group and section as 1.2, and the text joins the
        // two names with ▶, unlike greyhound's plain 3.
        assertEquals("1.2", text(panel, R.id.club_info_fci_section_number));
        assertEquals("Scent hounds ▶ Medium-sized Hounds", text(panel, R.id.club_info_fci_section_text));
        assertEquals(View.VISIBLE, visibility(panel, R.id.club_info_fci_provisional_icon));
        assertEquals(View.GONE, visibility(panel, R.id.club_info_akc_row));
    }

    @Test
    public void withoutFciDataShowsTheNoFciTextAndTheClubsThatKnowTheBreed() {
        ViewGroup panel = panel("boykin_spaniel");
        // Without FCI data the number field carries the notice text, while the group and section
        // rows and the FCI logo are hidden.
        assertEquals("Not recognised by the FCI", text(panel, R.id.club_info_fci_number));
        assertEquals(View.GONE, visibility(panel, R.id.club_info_fci_group_row));
        assertEquals(View.GONE, visibility(panel, R.id.club_info_fci_section_row));
        assertEquals(View.GONE, visibility(panel, R.id.club_info_fci_logo));
        assertEquals("Sporting Group", text(panel, R.id.club_info_akc_info));
        assertEquals(View.GONE, visibility(panel, R.id.club_info_tkc_row));
        // Building a panel for this key must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> panel("st_johns_water_dog"));
    }

    @Test
    public void statusTextHasOneLineAClub() {
        BreedDatabase db = BreedDatabase.getInstance();
        // One line per recognising club, joined by a newline with none after the last; labradoodle
        // gives no line at all.
        assertEquals("Recognised by the American Kennel Club (AKC)\nRecognised by the United Kennel Club (UKC)",
                BreedStatusTextBuilder.build(db.getBreed("boykin_spaniel")));
        assertEquals("", BreedStatusTextBuilder.build(db.getBreed("labradoodle")));
    }
}
