/*
 * Holds one name for a breed in one language, marked primary or not, and checks the breed,
 * language code and name on construction and on rename. Equality and hashing use the lower-cased
 * name. Ordering uses the exact name, so two aliases that differ only in case are equal but do not
 * compare as 0.
 */
package app.breed;

import com.quarinex.scanner.utils.Preconditions;
import com.quarinex.scanner.utils.DeviceLanguage;

import java.io.Serializable;

public class Alias implements Serializable, Comparable{
    private final int id;
    private final Breed breed;
    private final String languageIsoCode;
    private boolean primary;
    private String name;

    public Alias(int id, String name, Breed breed, String languageIsoCode, boolean isPrimary){
        Preconditions.checkNotNull(breed, "Alias breed must not be null!");
        Preconditions.checkNotEmpty(languageIsoCode, "language iso code");
        this.id = id;
        setName(name);
        this.breed = breed;
        this.languageIsoCode = languageIsoCode;
        this.primary = isPrimary;
    }

    /**
     * Uses String.compareTo on the names, which is case-sensitive: "Boxer" sorts before "boxer".
     */
    public int compareToAlias(Alias alias) {
        return this.getName().compareTo(alias.getName());
    }

    /**
     * Appends the language code only when it differs from the device's. For example, name
     * "Labrador" in "de" on an "en" device gives "Labrador (de)", while on a "de" device it gives
     * "Labrador".
     */
    public String toDisplayString() {
        String deviceIsoCode = DeviceLanguage.getIsoCode();
        if (!deviceIsoCode.equals(this.getLanguageIsoCode())) {
            return this.getName() + " (" + this.getLanguageIsoCode() + ")";
        }
        return this.getName();
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException for anything that is not an Alias.
        return this.compareToAlias((Alias) other);
    }

    public String getLanguageIsoCode() {
        return languageIsoCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        if (object!= null && object instanceof Alias) {
            return this.getName().toLowerCase().equals(((Alias)object).getName().toLowerCase());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getName().toLowerCase().hashCode();
    }

    public void setName(String name){
        Preconditions.checkNotNull(name, "Alias name must not be null!");
        Preconditions.checkNotEmpty(name, "alias name");
        this.name = name;
    }
}
