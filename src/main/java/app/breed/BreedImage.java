package app.breed;

import java.io.Serializable;

/**
 * One image of a breed from the breed database.
 */
public class BreedImage implements Serializable {
    private final String fileName;
    private final ImageKind kind;

    public BreedImage(String fileName, ImageKind kind) {
        this.fileName = fileName;
        this.kind = kind;
    }

    public String getFileName() {
        return fileName;
    }

    public ImageKind getKind() {
        return kind;
    }
}
