/*
 * Points at the one statistics collection under the user document of the index root, and picks
 * documents in it by string id.
 */
package com.quarinex.scanner.persisting.firestore

import backend.FirebaseEnvironment
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference

object StatisticsDocumentPath : FirebaseDocumentPath<CollectionKey, String> {
    /**
     * Ignores the collection key, so every call with the same environment lands in the same
     * collection.
     */
    override fun collectionReference(
        collection: CollectionKey,
        firestore: FirebaseEnvironment?
    ): CollectionReference {
        return indexRootCollection(firestore).document("user").collection("statistics")
    }

    override fun documentReference(
        collection: CollectionKey,
        doc: String,
        firestore: FirebaseEnvironment?
    ): DocumentReference =
        collectionReference(collection, firestore).document(doc)
}
