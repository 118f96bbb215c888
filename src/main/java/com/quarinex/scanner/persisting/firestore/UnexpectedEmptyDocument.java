package com.quarinex.scanner.persisting.firestore;

/**
 * Extends Exception directly, so a catch of DatabaseError does not catch it.
 */
public final class UnexpectedEmptyDocument extends Exception {
    public UnexpectedEmptyDocument(com.google.firebase.firestore.g_2 path) {
        super("Needed document " + path.q() + " does not exists");
    }
}
