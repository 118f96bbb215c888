/*
 * Maps typed collection and document identifiers to Firestore references; the pair overload takes
 * collection and document as one value, and each call receives a FirebaseEnvironment that may be
 * null.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

interface FirebaseDocumentPath<CollectionID, DocumentID> {

    fun collectionReference(collection: CollectionID, firestore: FirebaseEnvironment?): CollectionReference
    fun documentReference(collection: CollectionID, doc: DocumentID, firestore: FirebaseEnvironment?): DocumentReference
    fun documentReference(location: Pair<CollectionID, DocumentID>, firestore: FirebaseEnvironment?): DocumentReference
}
