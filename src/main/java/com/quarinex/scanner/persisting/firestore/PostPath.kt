/*
 * Resolves post documents in the root document's posts collection. LikePath and PostReportPath
 * build their subcollections on this reference.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

object PostPath : FirebaseDocumentPath<CollectionKey, PostId> {
    override fun collectionReference(collection: CollectionKey, firestore: FirebaseEnvironment?): CollectionReference {
        return rootDocument(firestore).collection("posts")
    }

    override fun documentReference(collection: CollectionKey, doc: PostId, firestore: FirebaseEnvironment?): DocumentReference {
        // The collection key is not used, and the post id becomes the document id unchanged.
        return collectionReference(collection, firestore).document(doc)
    }
}
