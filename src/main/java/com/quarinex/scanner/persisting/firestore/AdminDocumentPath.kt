/*
 * Maps document keys to Firestore references inside the admin collection of the root document, and
 * documentReference always builds on collectionReference.
 */
package com.quarinex.scanner.persisting.firestore

import backend.FirebaseEnvironment
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference

object AdminDocumentPath : FirebaseDocumentPath<CollectionKey, String> {
    /**
     * The collection argument is never read, so only the environment decides which collection
     * comes back.
     */
    override fun collectionReference(
        collection: CollectionKey,
        firestore: FirebaseEnvironment?
    ): CollectionReference =
        rootDocument(firestore).collection("admin")

    override fun documentReference(
        collection: CollectionKey,
        doc: String,
        firestore: FirebaseEnvironment?
    ): DocumentReference =
        collectionReference(collection, firestore).document(doc)
}
