/*
 * Builds the followedBy subcollection of one follow document, so its keys pair a follow document
 * id with an entry id inside that subcollection.
 */
package com.quarinex.scanner.persisting.firestore

import backend.FirebaseEnvironment
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference

object FollowedByDocumentPath : FirebaseDocumentPath<String, String> {
    override fun collectionReference(
        collection: String,
        firestore: FirebaseEnvironment?
    ): CollectionReference {
        // The collection string is the document id looked up through FollowDocumentPath, so key a
        // leads to user/follow/a/followedBy under the index root.
        return documentReference(FollowDocumentPath, collection, firestore).collection("followedBy")
    }

    override fun documentReference(
        collection: String,
        doc: String,
        firestore: FirebaseEnvironment?
    ): DocumentReference =
        collectionReference(collection, firestore).document(doc)
}
