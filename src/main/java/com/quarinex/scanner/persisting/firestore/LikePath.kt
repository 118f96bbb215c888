/*
 * Locates like documents in a likes subcollection nested under one post, starting from the
 * reference PostPath gives for the key and post id pair.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

object LikePath : FirebaseDocumentPath<Pair<CollectionKey, PostId>, Pair<*, String>> {
    override fun collectionReference(collection: Pair<CollectionKey, PostId>, firestore: FirebaseEnvironment?): CollectionReference {
        return PostPath.documentReference(collection, firestore).collection("likes")
    }

    override fun documentReference(collection: Pair<CollectionKey, PostId>, doc: Pair<*, String>, firestore: FirebaseEnvironment?): DocumentReference {
        // Only the second element of doc names the document. Pairs that differ only in their first
        // element address the same like.
        return collectionReference(collection, firestore).document(doc.second)
    }
}
