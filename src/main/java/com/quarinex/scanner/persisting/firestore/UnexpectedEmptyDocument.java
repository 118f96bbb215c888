/*
 * Checked exception outside the DatabaseError hierarchy whose message holds the path of the
 * missing document.
 */
package com.quarinex.scanner.persisting.firestore;

import com.google.firebase.firestore.DocumentReference;

public final class UnexpectedEmptyDocument extends Exception {
    public UnexpectedEmptyDocument(DocumentReference path) {
        super("Needed document " + path.getPath() + " does not exists");
    }
}
