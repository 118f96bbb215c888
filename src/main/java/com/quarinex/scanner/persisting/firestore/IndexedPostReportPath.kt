/*
 * Resolves post reports in the index root's posts/reports collection, whatever the collection key.
 * PostReportPath instead nests reports under a single post's document.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

object IndexedPostReportPath : FirebaseDocumentPath<CollectionKey, String> {
    override fun collectionReference(collection: CollectionKey, firestore: FirebaseEnvironment?): CollectionReference {
        return indexRootCollection(firestore)
            .document("posts")
            .collection("reports")
    }

    override fun documentReference(collection: CollectionKey, doc: String, firestore: FirebaseEnvironment?): DocumentReference {
        // The id is used unchanged, with none of the normalizing that DisplayNamePath applies.
        return collectionReference(collection, firestore).document(doc)
    }
}
