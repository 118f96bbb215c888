/*
 * Resolves user documents in the root document's siwaluUser collection, keyed directly by user id
 * with the collection key unused.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

object SiwaluUserPath : FirebaseDocumentPath<CollectionKey, UserId> {
    override fun collectionReference(collection: CollectionKey, firestore: FirebaseEnvironment?): CollectionReference {
        return rootDocument(firestore).collection("siwaluUser")
    }

    override fun documentReference(collection: CollectionKey, doc: UserId, firestore: FirebaseEnvironment?): DocumentReference {
        return collectionReference(collection, firestore).document(doc)
    }
}
