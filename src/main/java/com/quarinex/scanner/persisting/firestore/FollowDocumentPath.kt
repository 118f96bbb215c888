/*
 * Points at the single follow collection under the user document of the index root, and
 * FollowedByDocumentPath and FollowingDocumentPath start from documents of this collection.
 */
package com.quarinex.scanner.persisting.firestore

import backend.FirebaseEnvironment
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference

object FollowDocumentPath : FirebaseDocumentPath<CollectionKey, String> {
    /**
     * The collection key is ignored, so only the environment changes the result.
     */
    override fun collectionReference(
        collection: CollectionKey,
        firestore: FirebaseEnvironment?
    ): CollectionReference {
        return indexRootCollection(firestore).document("user").collection("follow")
    }

    override fun documentReference(
        collection: CollectionKey,
        doc: String,
        firestore: FirebaseEnvironment?
    ): DocumentReference =
        collectionReference(collection, firestore).document(doc)
}
