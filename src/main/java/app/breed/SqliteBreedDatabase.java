/*
 * Builds Breed objects from cursor rows by filling the three hooks it overrides from
 * BreedDatabase, reading each column by name. Nullable numeric columns are tested with isNull
 * first, so a SQL NULL becomes a null Float or Boolean. Integer flag columns count as true only
 * when they equal 1.
 */
package app.breed;

import android.content.Context;
import android.database.Cursor;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;

public class SqliteBreedDatabase extends BreedDatabase {
    protected SqliteBreedDatabase(Context context) {
        super(context);
    }

    @Override
    protected Breed readBreed(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a named column is absent, so
        // the cursor must contain every column read here.
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
        String fciNr = cursor.getString(cursor.getColumnIndexOrThrow("fci_nr"));
        String parentBreedKey = cursor.getString(cursor.getColumnIndexOrThrow("parent_breed_key"));
        String fciGroup = cursor.getString(cursor.getColumnIndexOrThrow("fci_group"));
        // Tested before reading, because getFloat returns a plain float with no way to express
        // NULL; without this check an absent section would come back as a number instead of null.
        boolean fciSectionIsNull = cursor.isNull(cursor.getColumnIndexOrThrow("fci_section"));
        Float fciSection;
        if (fciSectionIsNull) {
            fciSection = null;
        } else {
            fciSection = Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("fci_section")));
        }
        // Three states: NULL gives null, 1 gives TRUE, and any other integer gives FALSE, so 2
        // also yields FALSE.
        Boolean fciProvisional = cursor.isNull(cursor.getColumnIndexOrThrow("fci_provisional")) ? null
                : Boolean.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("fci_provisional")) == 1);
        // Only exactly 1 counts as true; 0 or 2 give false. The same rule holds for the other flag
        // columns.
        boolean extinct = cursor.getInt(cursor.getColumnIndexOrThrow("is_extinct")) == 1;
        String akcInfo = cursor.getString(cursor.getColumnIndexOrThrow("akc_info"));
        String ankcInfo = cursor.getString(cursor.getColumnIndexOrThrow("ankc_info"));
        String ckcInfo = cursor.getString(cursor.getColumnIndexOrThrow("ckc_info"));
        String tkcInfo = cursor.getString(cursor.getColumnIndexOrThrow("tkc_info"));
        String nzkcInfo = cursor.getString(cursor.getColumnIndexOrThrow("nzkc_info"));
        String ukcInfo = cursor.getString(cursor.getColumnIndexOrThrow("ukc_info"));
        String wikiFavoriteLang = cursor.getString(cursor.getColumnIndexOrThrow("wiki_page_favorite_language"));
        String originInfo = cursor.getString(cursor.getColumnIndexOrThrow("origin"));
        boolean isOpenWorldClass = cursor.getInt(cursor.getColumnIndexOrThrow("is_open_world_class")) == 1;
        boolean usuallyHasTail = cursor.getInt(cursor.getColumnIndexOrThrow("usually_has_a_tail")) == 1;
        boolean isCommonPatternOnly = cursor.getInt(cursor.getColumnIndexOrThrow("is_common_pattern_only")) == 1;
        // The six measurement columns follow the same isNull-then-read pattern, so each bound is
        // either null or the stored value.
        Float minHeight;
        if (cursor.isNull(cursor.getColumnIndexOrThrow("min_height_in_cm"))) {
            minHeight = null;
        } else {
            minHeight = Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("min_height_in_cm")));
        }
        Float maxHeight;
        if (cursor.isNull(cursor.getColumnIndexOrThrow("max_height_in_cm"))) {
            maxHeight = null;
        } else {
            maxHeight = Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("max_height_in_cm")));
        }
        Float minWeight;
        if (cursor.isNull(cursor.getColumnIndexOrThrow("min_weight_in_kg"))) {
            minWeight = null;
        } else {
            minWeight = Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("min_weight_in_kg")));
        }
        Float maxWeight;
        if (cursor.isNull(cursor.getColumnIndexOrThrow("max_weight_in_kg"))) {
            maxWeight = null;
        } else {
            maxWeight = Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("max_weight_in_kg")));
        }
        Float minLength;
        if (cursor.isNull(cursor.getColumnIndexOrThrow("min_length_in_cm"))) {
            minLength = null;
        } else {
            minLength = Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("min_length_in_cm")));
        }
        Float maxLength;
        if (cursor.isNull(cursor.getColumnIndexOrThrow("max_length_in_cm"))) {
            maxLength = null;
        } else {
            maxLength = Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("max_length_in_cm")));
        }
        String nameEn = cursor.getString(cursor.getColumnIndexOrThrow("name_en"));
        // The sort name comes from the localized-name column and falls back to name_en. If both
        // are null, the Breed constructor receives null and BreedBase fetches a primary alias
        // instead.
        String sortName = cursor.getString(cursor.getColumnIndexOrThrow(BreedTable.Columns.LOCALIZED_NAME));
        if (sortName == null) {
            sortName = nameEn;
        }
        // Arguments follow Breed's parameter order: min before max for each measure, then the FCI
        // fields, then the club and origin fields.
        return new Breed(
                id, nameEn, key,
                parentBreedKey, extinct, wikiFavoriteLang, isOpenWorldClass, sortName, usuallyHasTail, isCommonPatternOnly,
                minHeight, maxHeight,
                minWeight, maxWeight,
                minLength, maxLength,
                fciNr, fciGroup, fciSection, fciProvisional,
                akcInfo, ankcInfo, ckcInfo, tkcInfo, nzkcInfo, ukcInfo, originInfo);
    }

    /**
     * Names the same column that readBreed reads the key from.
     */
    @Override
    protected String getKeyColumn() {
        return "key";
    }

    /**
     * Placeholder breed with id -1 and key "unknown", which isKnown reports as false and
     * getLocalizedName names through BuildSettings. Its null sort name makes the BreedBase
     * constructor look up a primary alias. With no FCI number it is unofficial; usuallyHasTail is
     * true and every measure is null.
     */
    @Override
    protected Breed createUnknownBreed() {
        return new Breed(-1, MainApp.getInstance().getString(R.string.breed_name_unknown), "unknown", null,
                false, null, false, null, true, false, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null,
                null, null);
    }

}
