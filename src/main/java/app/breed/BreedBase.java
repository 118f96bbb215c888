/*
 * Base for breed records: holds the values given at construction and loads related data from
 * BreedDatabase on first request. That data covers images, parent, siblings, same-class and
 * related breeds, localized name and wiki title, and each result is kept in a per-instance field.
 * Many methods cast this to Breed before calling the database, so every concrete subclass must be
 * a Breed. Key comparisons pick out special entries such as "unknown", "cat" or "human_being", and
 * ordering goes by sort name.
 */
package app.breed;

import android.app.Activity;
import android.content.Intent;

import locator.ServiceLocator;
import app.scan.ScanBreedFilter;
import app.settings.BuildSettings;

import com.quarinex.scanner.activities.BreedPopupActivity;
import com.quarinex.scanner.ai.siwalu.BreedKeyRegistry;
import com.quarinex.scanner.utils.DeepLinks;
import com.quarinex.scanner.utils.DeviceLanguage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BreedBase implements Serializable, Comparable {
    /**
     * Taken from Breed rather than BreedBase, so both classes log under the same tag.
     */
    protected static final String TAG = Breed.class.getSimpleName();
    private BreedImage headerImage;
    /**
     * Null means not yet looked up. Afterwards it records whether a header image was found, so a
     * miss is not queried again.
     */
    private Boolean headerImageChecked;
    private Breed parentBreed = null;
    /**
     * Marks parentBreed as looked up, so a null parent is not fetched again.
     */
    private boolean parentResolved = false;
    /**
     * Both this list and siblingBreeds stay null until their getters first run.
     */
    private List sameClassBreeds = null;
    private List siblingBreeds = null;
    private int id;
    private final String name;
    private String key;
    private String parentBreedKey;
    private boolean extinct;
    private final String wikiPageFavoriteLanguage;
    private final boolean openWorldClass;
    private final boolean usuallyHasTail;
    private final boolean commonPatternOnly;
    private final Float maxHeight;
    private final Float minHeight;
    private final Float maxWeight;
    private final Float minWeight;
    private final Float minLength;
    private final Float maxLength;
    private final String sortName;
    private ArrayList cachedRelatedBreeds;
    private BreedImage mainImage;
    private Boolean mainImageChecked;
    private String localizedName;
    private boolean localizedNameResolved;
    private String wikiPageTitle;
    private int priority;

    public BreedBase(int breedId, String name, String key, String parentBreedKey,
                     boolean isExtinct, String wikiPageFavoriteLanguage,
                     boolean isOpenWorldClass,
                     String sortName,
                     boolean usuallyHasTail, boolean isCommonPatternOnly,
                     Float maxHeight, Float minHeight,
                     Float maxWeight, Float minWeight,
                     Float minLength, Float maxLength) {
        id = breedId;
        this.name = name;
        this.key = key;
        this.parentBreedKey = parentBreedKey;
        extinct = isExtinct;
        this.wikiPageFavoriteLanguage = wikiPageFavoriteLanguage;
        openWorldClass = isOpenWorldClass;
        this.usuallyHasTail = usuallyHasTail;
        commonPatternOnly = isCommonPatternOnly;
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.maxWeight = maxWeight;
        this.minWeight = minWeight;
        this.minLength = minLength;
        this.maxLength = maxLength;
        // Without a given sort name, the primary alias in the device language supplies it. This
        // queries the database during construction, before subclass fields are assigned. It
        // requires the database to return a primary alias for this breed in that language, since
        // its name is read directly.
        if (sortName != null) {
            this.sortName = sortName;
        } else {
            this.sortName = BreedDatabase.getInstance().getPrimaryAlias((Breed) this, DeviceLanguage.getIsoCode()).getName();
        }
        cachedRelatedBreeds = null;
        mainImage = null;
        mainImageChecked = null;
        localizedName = null;
        localizedNameResolved = false;
        wikiPageTitle = null;
        priority = 1;
    }

    public boolean isExtinct() {
        return this.extinct;
    }

    public boolean isHotDog() {
        return this.getKey().equals("hot_dog");
    }

    public boolean isKnown() {
        return !this.getKey().equals("unknown");
    }

    public boolean isCat() {
        return this.getKey().equals("cat");
    }

    public boolean isDog() {
        return this.getKey().equals("dog");
    }

    public boolean isHorse() {
        return this.getKey().equals("horse");
    }

    public boolean isDefaultClass() {
        return ServiceLocator.getInstance().getCommonOpenWorldClassKey().equals(this.getKey());
    }

    public boolean isRestricted() {
        return BreedKeyRegistry.isRestricted(this);
    }

    /**
     * Only the key is put into the intent, not the breed object.
     */
    public void openBreedPopup(Activity activity) {
        Intent intent = new Intent(activity, BreedPopupActivity.class);
        intent.putExtra("com.quarinex.dogscanner.EXTRA_BREED_KEY", this.getKey());
        activity.startActivity(intent);
    }

    /**
     * Case-sensitive String.compareTo on sort names. compareTo casts its argument to Breed, so any
     * other type throws ClassCastException.
     */
    public int compareToBreed(Breed breed) {
        return this.getSortName().compareTo(breed.getSortName());
    }

    /**
     * Cached after the first call, and the same list instance is returned each time, so a change
     * made by one caller is seen by later callers.
     */
    public ArrayList getRelatedBreeds() {
        if (this.cachedRelatedBreeds == null) {
            this.cachedRelatedBreeds = BreedDatabase.getInstance().getRelatedBreeds((Breed) this);
        }
        return this.cachedRelatedBreeds;
    }

    @Override
    public int compareTo(Object b) {
        return this.compareToBreed((Breed) b);
    }

    /**
     * Passes this breed's own key as the parent key, so the list holds the breeds whose parent is
     * this breed.
     */
    public List getSameClassBreeds() {
        if (sameClassBreeds == null) {
            sameClassBreeds = BreedDatabase.getInstance().getBreedsByParentKey(this.getKey());
        }
        return sameClassBreeds;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Scans the non-main images in order and keeps the first of kind HEADER_IMAGE. A null list or
     * no match stores false in headerImageChecked, so later calls return null without another
     * query.
     */
    public BreedImage getHeaderImage() {
        if (this.headerImageChecked == null) {
            ArrayList nonMainImages = BreedDatabase.getInstance().getImages((Breed) this,
                    BreedDatabase.Scope.EXCEPT_MAIN);
            if (nonMainImages != null) {
                for (int index = 0; index < nonMainImages.size(); index++) {
                    BreedImage image = (BreedImage) nonMainImages.get(index);
                    if (image.getKind() == ImageKind.HEADER_IMAGE) {
                        this.headerImage = image;
                        break;
                    }
                }
            }
            this.headerImageChecked = this.headerImage != null;
        }
        return this.headerImage;
    }

    public int getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isClosedWorldClass() {
        return !this.isOpenWorldClass();
    }

    public boolean isCommonOpenWorldClassForRealBreeds() {
        String commonKey = ServiceLocator.getInstance().getCommonOpenWorldClassKey();
        return this.getKey().equals(commonKey);
    }

    public boolean isHuman() {
        return this.getKey().equals("human_being");
    }

    public boolean isNothing() {
        return this.getKey().equals("nothing");
    }

    public boolean isOpenWorldClass() {
        return this.openWorldClass;
    }

    /**
     * Takes the first entry of the ONLY_MAIN list. A null list leaves mainImage null, and
     * mainImageChecked keeps that outcome from being queried again.
     */
    public BreedImage getMainImage() {
        if (this.mainImageChecked == null) {
            ArrayList mainImageList = BreedDatabase.getInstance().getImages((Breed) this,
                    BreedDatabase.Scope.ONLY_MAIN);
            if (mainImageList != null) {
                this.mainImage = (BreedImage) mainImageList.get(0);
            }
            this.mainImageChecked = this.mainImage != null;
        }
        return this.mainImage;
    }

    public String getSortName() {
        return this.sortName;
    }

    public ArrayList getNonMainImages() {
        return BreedDatabase.getInstance().getImages((Breed) this, BreedDatabase.Scope.EXCEPT_MAIN);
    }

    /**
     * parentResolved is set even when there is no parent key. After the first call the stored
     * value is returned directly, and a key that resolved to null stays null.
     */
    public Breed getParentBreed() {
        if (this.hasParentBreedKey() && !this.parentResolved) {
            this.parentBreed = BreedDatabase.getInstance().getBreed(this.getParentBreedKey(), false);
        }
        this.parentResolved = true;
        return this.parentBreed;
    }

    public String getParentBreedKey() {
        return this.parentBreedKey;
    }

    /**
     * Lists the breeds sharing this breed's parent key, minus this breed, matched by key. For
     * example, if parent "terrier" has children A, B and C, calling this on B yields [A, C]. A
     * null or "" parent key gives an empty list, and the result is cached either way.
     */
    public List getSiblingBreeds() {
        if (this.siblingBreeds == null) {
            if (this.hasParentBreedKey()) {
                List sameParentBreeds = BreedDatabase.getInstance().getBreedsByParentKey(this.getParentBreedKey());
                ArrayList<BreedBase> siblingBreeds = new ArrayList<BreedBase>();
                Iterator iterator = sameParentBreeds.iterator();
                while (iterator.hasNext()) {
                    // The cast requires every element returned by the database to be a Breed.
                    BreedBase breed = (Breed) iterator.next();
                    if (breed.getKey().equals(this.getKey())) continue;
                    siblingBreeds.add(breed);
                }
                this.siblingBreeds = siblingBreeds;
            } else {
                this.siblingBreeds = new ArrayList<BreedBase>();
            }
        }
        return this.siblingBreeds;
    }

    /**
     * Lookup order: the build-setting name for key "unknown"; otherwise the device language, then
     * "en". A null from both lookups is cached too, because the resolved flag is set regardless.
     */
    public String getLocalizedName() {
        if (!this.localizedNameResolved) {
            if (this.getKey().equals("unknown")) {
                this.localizedName = BuildSettings.getInstance().getUnknownBreedName();
            } else {
                this.localizedName = BreedDatabase.getInstance().getLocalizedName((Breed) this,
                        DeviceLanguage.getIsoCode());
                if (this.localizedName == null) {
                    this.localizedName = BreedDatabase.getInstance().getLocalizedName((Breed) this, "en");
                }
            }
            this.localizedNameResolved = true;
        }
        return this.localizedName;
    }

    public String getFormattedName() {
        return DeepLinks.format(this);
    }

    public String getWikiPageFavoriteLanguage() {
        return this.wikiPageFavoriteLanguage;
    }

    /**
     * Returns null without a query when no favorite language is set. When one is set, the
     * assignment inside the condition runs, and a null result throws IllegalStateException. A
     * title that is found is cached, so later calls skip the query.
     */
    public String getWikiPageTitle() {
        if (this.wikiPageTitle == null && this.wikiPageFavoriteLanguage != null
                && (this.wikiPageTitle = BreedDatabase.getInstance()
                        .getWikiPageTitle((Breed) this, this.wikiPageFavoriteLanguage)) == null) {
            throw new IllegalStateException("Could not find the wiki page title for the configured favorite language " + this.wikiPageFavoriteLanguage + " of " + this.getKey() + ".");
        }
        return this.wikiPageTitle;
    }

    public boolean hasSameClassBreeds() {
        return !this.getSameClassBreeds().isEmpty();
    }

    public boolean hasParentBreed() {
        return this.getParentBreed() != null;
    }

    public boolean hasParentBreedKey() {
        // An empty string counts as no parent key, the same as null.
        return this.getParentBreedKey() != null && !this.getParentBreedKey().equals("");
    }

    /**
     * Calling hasSameClassBreeds runs the database query if that list is not cached yet.
     */
    public boolean hasParentInfo() {
        return this.hasParentBreedKey() || this.hasSameClassBreeds();
    }

    public boolean hasSiblingBreeds() {
        return !this.getSiblingBreeds().isEmpty();
    }

    public boolean isCommonPatternOnly() {
        return this.commonPatternOnly;
    }

    /**
     * Because of short-circuit evaluation, ScanBreedFilter is consulted only for unrestricted,
     * non-extinct breeds whose key is not "unknown".
     */
    public boolean isPickableForScan() {
        return !this.isRestricted() && !this.isExtinct() && this.isKnown()
                && ScanBreedFilter.getInstance().isAllowed((Breed) this);
    }
}
