/*
 * Addresses report documents in the index root's user/report collection, ignoring the collection
 * key. ReporterPath nests a reporter subcollection beneath each of these documents.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

object ReportPath : FirebaseDocumentPath<CollectionKey, String> {
    override fun collectionReference(collection: CollectionKey, firestore: FirebaseEnvironment?): CollectionReference {
        return indexRootCollection(firestore)
            .document("user")
            .collection("report")
    }

    override fun documentReference(collection: CollectionKey, doc: String, firestore: FirebaseEnvironment?): DocumentReference {
        return collectionReference(collection, firestore).document(doc)
    }
}
