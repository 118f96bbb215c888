package app.breed;

/**
 * What a breed image shows; stored by name in the images table's kind column.
 */
public enum ImageKind {
    PHOTO,
    HEADER_IMAGE,
}
