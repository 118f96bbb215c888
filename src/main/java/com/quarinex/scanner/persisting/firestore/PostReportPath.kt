/*
 * Places reports about one post in a reports subcollection beneath that post's document, reusing
 * PostPath so the parent location is defined once.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

object PostReportPath : FirebaseDocumentPath<Pair<CollectionKey, PostId>, String> {
    override fun collectionReference(collection: Pair<CollectionKey, PostId>, firestore: FirebaseEnvironment?): CollectionReference {
        return PostPath.documentReference(collection, firestore).collection("reports")
    }

    override fun documentReference(collection: Pair<CollectionKey, PostId>, doc: String, firestore: FirebaseEnvironment?): DocumentReference {
        // The report string is the document id unchanged, so the same string always addresses the
        // same report document.
        return collectionReference(collection, firestore).document(doc)
    }
}
