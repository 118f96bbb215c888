/*
 * Places history entries under a user document: the pair key is handed whole to UserDocumentPath
 * to find that document, history is its subcollection, and doc names an entry there.
 */
package com.quarinex.scanner.persisting.firestore

import backend.FirebaseEnvironment
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference

object HistoryDocumentPath : FirebaseDocumentPath<Pair<CollectionKey, String>, String> {
    override fun collectionReference(
        collection: Pair<CollectionKey, String>,
        firestore: FirebaseEnvironment?
    ): CollectionReference {
        // No part of the pair is read here, so UserDocumentPath alone decides how it maps to a
        // document.
        return UserDocumentPath.documentReference(collection, firestore).collection("history")
    }

    override fun documentReference(
        collection: Pair<CollectionKey, String>,
        doc: String,
        firestore: FirebaseEnvironment?
    ): DocumentReference =
        collectionReference(collection, firestore).document(doc)
}
