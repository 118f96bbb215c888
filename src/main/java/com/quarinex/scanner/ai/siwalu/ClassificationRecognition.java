/*
 * Holds a breed key and its confidence, and resolves the key to a Breed from BreedDatabase on the
 * first call that needs it. The type predicates all go through that lookup.
 */
package com.quarinex.scanner.ai.siwalu;

import java.io.Serializable;

import app.breed.Breed;
import app.breed.BreedDatabase;

/** One breed key of a classification result with its confidence (0..1). */
public class ClassificationRecognition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String breedKey;
    private final double confidence;
    /** Looked up from the breed database on first use. */
    private transient Breed breed;

    public ClassificationRecognition(String breedKey, double confidence) {
        this.breedKey = breedKey;
        this.confidence = confidence;
    }

    public String getBreedKey() {
        return breedKey;
    }

    public double getConfidence() {
        return confidence;
    }

    public Breed getBreed() {
        // The field is transient, so a deserialized recognition starts with no breed and looks it
        // up again here on first use.
        if (breed == null) {
            breed = BreedDatabase.getInstance().getBreed(breedKey);
        }
        return breed;
    }

    public boolean isNothing() {
        return getBreed().isNothing();
    }

    public boolean isHuman() {
        return getBreed().isHuman();
    }

    public boolean isOpenWorldClass() {
        return getBreed().isOpenWorldClass();
    }

    public boolean isClosedWorldClass() {
        return getBreed().isClosedWorldClass();
    }

    @Override
    public String toString() {
        // Shows the raw key and confidence, not the localized breed name, and does no lookup.
        return breedKey + " (" + confidence + ")";
    }
}
