/*
 * Checks the breed data as BreedDatabase serves it, run under Robolectric so Android classes work.
 * Each test looks breeds up by key in the shared singleton and compares fields, fallbacks for
 * unknown keys and languages, family relations in database order, generated descriptions and
 * GroupLabels titles.
 */
package app.breed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BreedDatabaseTest {
    private final BreedDatabase db = BreedDatabase.getInstance();

    /**
     * Reduces breeds to their keys so order and membership compare against List.of; each element
     * must be a Breed.
     */
    private static List<String> keys(List<?> breeds) {
        List<String> keys = new ArrayList<>();
        for (Object breed : breeds) keys.add(((Breed) breed).getKey());
        return keys;
    }

    @Test
    public void readsABreedByKeyWithItsFields() {
        Breed breed = db.getBreed("golden_retriever");
        assertEquals("Golden Retriever", breed.getName());
        assertEquals("Golden Retriever", breed.getSortName());
        assertEquals("111", breed.getOfficialId());
        assertEquals("8", breed.getFciGroup());
        // The section is a float, compared with zero tolerance.
        assertEquals(1f, breed.getFciSection(), 0f);
        assertFalse(breed.isFciProvisional());
        assertEquals("Gundog Group", breed.getTkcInfo());
        assertTrue(breed.isKnown() && breed.isClosedWorldClass() && !breed.isExtinct());
        assertEquals("Golden Retriever", breed.getWikiPageTitle());
        assertEquals(List.of("labrador_retriever"), keys(breed.getRelatedBreeds()));
        assertNull(breed.getMainImage());
        List<String> all = keys(db.getAllBreeds());
        // The full listing holds real keys but leaves out the "nothing" and "unknown" entries.
        assertTrue(all.contains("golden_retriever") && !all.contains("nothing") && !all.contains("unknown"));
    }

    @Test
    public void unknownKeyGivesTheUnknownBreedOrNull() {
        Breed breed = db.getBreed("no_such_breed");
        assertFalse(breed.isKnown());
        assertEquals("Unknown breed", breed.getName());
        assertEquals("Unknown breed", breed.getSortName());
        // With false as second argument an unknown key gives null instead of the placeholder
        // breed.
        assertNull(db.getBreed("no_such_breed", false));
        assertTrue(db.getBreed("human_being").isHuman());
        // The key "dog" equals ServiceLocator's common open-world class key.
        assertTrue(db.getBreed("dog").isCommonOpenWorldClassForRealBreeds());
    }

    @Test
    public void localizedNameAndAliases() {
        Breed dachshund = db.getBreed("dachshund");
        assertEquals("Dachshund", dachshund.getLocalizedName());
        assertEquals("Dackel", db.getLocalizedName(dachshund, "de"));
        Alias german = db.getPrimaryAlias(dachshund, "de");
        assertEquals("Dackel (de)", german.toDisplayString());
        // no alias in that language: the English one
        assertEquals("Boykin Spaniel", db.getPrimaryAlias(db.getBreed("boykin_spaniel"), "fr").getName());
        // Unlike getPrimaryAlias, getLocalizedName does not fall back to English and returns null.
        assertNull(db.getLocalizedName(db.getBreed("boykin_spaniel"), "fr"));
    }

    @Test
    public void parentAndChildren() {
        Breed malinois = db.getBreed("malinois");
        assertEquals("belgian_shepherd_dog", malinois.getParentBreed().getKey());
        // Siblings exclude the breed itself and keep database order.
        assertEquals(List.of("tervueren", "groenendael", "laekenois"), keys(malinois.getSiblingBreeds()));
        Breed parent = db.getBreed("belgian_shepherd_dog");
        assertFalse(parent.hasParentBreed());
        // The parent's same-class breeds are its children, without the parent itself.
        assertEquals(List.of("malinois", "tervueren", "groenendael", "laekenois"), keys(parent.getSameClassBreeds()));
        assertTrue(parent.hasParentInfo() && malinois.hasParentInfo());
        // Both sides of a parent relation report parent info; a breed with none does not.
        assertFalse(db.getBreed("whippet").hasParentInfo());
    }

    @Test
    public void descriptionOfOfficialProvisionalAndUnofficialBreeds() {
        assertEquals("Recognised by the FCI, standard no. 111.", db.getBreed("golden_retriever").getDescription());
        // A provisional recognition adds a second sentence after a newline.
        assertEquals("Recognised by the FCI, standard no. 361.\n"
                        + "The FCI recognises this breed on a provisional basis only.",
                db.getBreed("segugio_maremmano").getDescription());
        assertEquals("Not recognised by the FCI.", db.getBreed("boykin_spaniel").getDescription());
    }

    @Test
    public void groupAndSectionTitles() {
        assertEquals("Sheepdogs and Cattledogs (except Swiss Cattledogs)", GroupLabels.groupTitle("1"));
        assertEquals("Sighthounds", GroupLabels.groupTitle("10"));
        assertEquals("", GroupLabels.groupTitle("11"));
        // Section "1.2" joins the section and subsection titles with " ▶ ", while for "1.9" only
        // the section title remains.
        assertEquals("Scent hounds ▶ Medium-sized Hounds", GroupLabels.sectionTitle("6", "1.2"));
        assertEquals("Pinscher and Schnauzer type", GroupLabels.sectionTitle("2", "1.9"));
        assertEquals("Short-haired Sighthounds", GroupLabels.sectionTitle("10", "3"));
        // "03" and "3" give the same title, so a leading zero does not matter.
        assertEquals("Short-haired Sighthounds", GroupLabels.sectionTitle("10", "03"));
        // An unknown or non-numeric section, like an unknown group, gives an empty string rather
        // than failing.
        assertEquals("", GroupLabels.sectionTitle("4", "1"));
        assertEquals("", GroupLabels.sectionTitle("3", "x"));
    }
}
