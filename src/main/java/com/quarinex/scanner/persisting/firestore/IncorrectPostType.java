package com.quarinex.scanner.persisting.firestore;

/**
 * Extends Exception directly, so a catch of DatabaseError does not catch it.
 */
public final class IncorrectPostType extends Exception {
    public IncorrectPostType(com.google.firebase.firestore.g_2 path, String expectedPostType) {
        super("Post at " + path.q() + " is not a valid " + expectedPostType);
    }
}
