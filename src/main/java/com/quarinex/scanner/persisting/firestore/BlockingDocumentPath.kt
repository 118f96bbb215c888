/*
 * Resolves a per-key blocking collection under the index root: the string key picks a document in
 * the user block collection, and documentReference names an entry inside that document's blocking
 * collection.
 */
package com.quarinex.scanner.persisting.firestore

import backend.FirebaseEnvironment
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference

object BlockingDocumentPath : FirebaseDocumentPath<String, String> {
    override fun collectionReference(
        collection: String,
        firestore: FirebaseEnvironment?
    ): CollectionReference {
        // For example, key k gives user/block/k/blocking below the index root.
        return indexRootCollection(firestore).document("user").collection("block")
            .document(collection).collection("blocking")
    }

    override fun documentReference(
        collection: String,
        doc: String,
        firestore: FirebaseEnvironment?
    ): DocumentReference =
        collectionReference(collection, firestore).document(doc)
}
