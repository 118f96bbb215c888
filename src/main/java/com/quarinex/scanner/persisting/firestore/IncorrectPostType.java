/*
 * Checked exception outside DatabaseError; e.g. path posts/a1 and type Poll give "Post at posts/a1
 * is not a valid Poll".
 */
package com.quarinex.scanner.persisting.firestore;

import com.google.firebase.firestore.DocumentReference;

public final class IncorrectPostType extends Exception {
    public IncorrectPostType(DocumentReference path, String expectedPostType) {
        super("Post at " + path.getPath() + " is not a valid " + expectedPostType);
    }
}
