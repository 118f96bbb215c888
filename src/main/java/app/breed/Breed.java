/*
 * Extends the common breed data with FCI and kennel-club details, all set once in the constructor.
 * Each String argument is passed through ThemeUtils.normalize, and the has-methods and isOfficial
 * then work as null checks on the stored values. A breed counts as official exactly when its FCI
 * number is non-null. getDescription, getOfficialId and getFciProvisionalNote build on that test
 * and take their text from MainApp's string resources.
 */
package app.breed;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.utils.ThemeUtils;

import java.io.Serializable;

public class Breed extends BreedBase implements Serializable {
    private final String fciNumber;
    private final String fciGroup;
    private final Float fciSection;
    private final Boolean fciProvisional;
    private final String akcInfo;
    private final String ankcInfo;
    private final String ckcInfo;
    private final String tkcInfo;
    private final String nzkcInfo;
    private final String ukcInfo;
    private final String originInfo;

    public Breed(int id, String name, String key, String parentBreedKey,
                 boolean extinct, String wikiPageFavoriteLanguage, boolean isOpenWorldClass, String sortName, boolean usuallyHasTail, boolean isCommonPatternOnly,
                 Float minHeight, Float maxHeight, Float minWeight, Float maxWeight, Float minLength, Float maxLength,
                 String fciNumber, String fciGroup, Float fciSection, Boolean fciProvisional, String akcInfo, String ankcInfo, String ckcInfo, String tkcInfo, String nzkcInfo, String ukcInfo, String originInfo) {
        // The super constructor takes height and weight bounds in max-then-min order, the reverse
        // of this constructor's parameters, while length stays min-then-max.
        super(id, name, key, parentBreedKey, extinct, wikiPageFavoriteLanguage, isOpenWorldClass, sortName, usuallyHasTail, isCommonPatternOnly, maxHeight, minHeight, maxWeight, minWeight, minLength, maxLength);

        // The has-methods test these normalized values, so what normalize returns for a given
        // input decides whether a field counts as present.
        this.fciNumber = ThemeUtils.normalize(fciNumber);
        this.fciGroup = ThemeUtils.normalize(fciGroup);
        this.fciSection = fciSection;
        this.fciProvisional = fciProvisional;
        this.akcInfo = ThemeUtils.normalize(akcInfo);
        this.ankcInfo = ThemeUtils.normalize(ankcInfo);
        this.ckcInfo = ThemeUtils.normalize(ckcInfo);
        this.tkcInfo = ThemeUtils.normalize(tkcInfo);
        this.nzkcInfo = ThemeUtils.normalize(nzkcInfo);
        this.ukcInfo = ThemeUtils.normalize(ukcInfo);
        this.originInfo = ThemeUtils.normalize(originInfo);
    }

    public String getAkcInfo() {
        return this.akcInfo;
    }

    public String getAnkcInfo() {
        return this.ankcInfo;
    }

    public String getCkcInfo() {
        return this.ckcInfo;
    }

    /**
     * An official breed gets the official-id text, followed by the provisional note on a new line
     * when there is one. An unofficial breed gets one of two fixed texts, depending on whether it
     * is restricted.
     */
    public String getDescription() {
        if (this.isOfficial()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(MainApp.getInstance().getString(R.string.breed_description_official, this.getOfficialId()));
            String note = this.getFciProvisionalNote();
            if (note != null) {
                note = "\n" + note;
            } else {
                note = "";
            }
            stringBuilder.append(note);
            return stringBuilder.toString();
        }
        if (this.isRestricted()) {
            return MainApp.getInstance().getString(R.string.breed_description_unofficial_restricted);
        }
        return MainApp.getInstance().getString(R.string.breed_description_unofficial);
    }

    public String getFciGroup() {
        return this.fciGroup;
    }

    public String getFciNumber() {
        return this.fciNumber;
    }

    public Float getFciSection() {
        return this.fciSection;
    }

    /**
     * Precondition: isOfficial() must be true, otherwise IllegalStateException is thrown.
     * getDescription checks this before calling.
     */
    public String getOfficialId() {
        if (this.isOfficial()) {
            return this.getFciNumber();
        }
        throw new IllegalStateException("You should not request the official id of an unofficial breed.");
    }

    /**
     * Returns null both when the flag is null and when it is false, so callers cannot tell those
     * two cases apart here.
     */
    public String getFciProvisionalNote() {
        if (this.isFciProvisional() != null && this.isFciProvisional().booleanValue()) {
            return MainApp.getInstance().getString(R.string.breed_description_fci_provisional);
        }
        return null;
    }

    public String getTkcInfo() {
        return this.tkcInfo;
    }

    public String getUkcInfo() {
        return this.ukcInfo;
    }

    public String getNzkcInfo() {
        return this.nzkcInfo;
    }

    public boolean hasAkcInfo() {
        return this.getAkcInfo() != null;
    }

    public boolean hasAnkcInfo() {
        return this.getAnkcInfo() != null;
    }

    public boolean hasCkcInfo() {
        return this.getCkcInfo() != null;
    }

    public boolean hasFciNumber() {
        return this.fciNumber != null;
    }

    /**
     * Three-valued: null when no value was supplied at construction.
     */
    public Boolean isFciProvisional() {
        return this.fciProvisional;
    }

    public boolean hasNzkcInfo() {
        return this.getNzkcInfo() != null;
    }

    public boolean isOfficial() {
        return this.hasFciNumber();
    }

    /**
     * True if any of the six club info fields is non-null; the FCI fields and originInfo are not
     * consulted. For example, a breed with only ukcInfo set returns true, and one with only an FCI
     * number returns false.
     */
    public boolean hasAnyInfo() {
        if (!this.hasAkcInfo() && !this.hasAnkcInfo() && !this.hasCkcInfo()) {
            if (!this.hasTkcInfo() && !this.hasNzkcInfo() && !this.hasUkcInfo()) {
                return false;
            }
            return true;
        }
        return true;
    }

    public boolean hasTkcInfo() {
        return this.getTkcInfo() != null;
    }

    public boolean hasUkcInfo() {
        return this.getUkcInfo() != null;
    }
}
