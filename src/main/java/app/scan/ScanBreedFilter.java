package app.scan;

import app.breed.Breed;

/**
 * Decides which breeds a scan may offer: the breeds of the closed world, which the classifier
 * tells apart, and not the open-world classes (nothing, human being, cat, ...).
 */
public class ScanBreedFilter {
    private static ScanBreedFilter instance;

    public static synchronized ScanBreedFilter getInstance() {
        if (instance == null) {
            instance = new ScanBreedFilter();
        }
        return instance;
    }

    public boolean isAllowed(Breed breed) {
        return breed.isClosedWorldClass();
    }
}
