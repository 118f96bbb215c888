/*
 * Maps a display name to a document id in the index root's user/displayName collection, so a name
 * can be looked up directly; the collection key is not used.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.utils.sanitizeForPath
import environment.FirebaseEnvironment

object DisplayNamePath : FirebaseDocumentPath<CollectionKey, String> {
    override fun collectionReference(collection: CollectionKey, firestore: FirebaseEnvironment?): CollectionReference {
        return indexRootCollection(firestore).document("user").collection("displayName")
    }

    override fun documentReference(collection: CollectionKey, doc: String, firestore: FirebaseEnvironment?): DocumentReference {
        // Trimming and lowercasing before sanitizing make " Alice " and "alice" resolve to the
        // same document.
        return collectionReference(collection, firestore).document(doc.trim().lowercase().sanitizeForPath())
    }
}
