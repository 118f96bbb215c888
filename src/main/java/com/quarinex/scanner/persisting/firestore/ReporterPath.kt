package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

/**
 * This is an inner collection of a ReportPath.
 * It stores the identity of the reporter for a report.
 */
object ReporterPath : FirebaseDocumentPath<Pair<CollectionKey, String>, String> {
    override fun collectionReference(collection: Pair<CollectionKey, String>, firestore: FirebaseEnvironment?): CollectionReference {
        // Reporter documents nest under the report document that the key pair selects, so each
        // report keeps its own reporters.
        return ReportPath.documentReference(collection, firestore).collection("reporter")
    }

    override fun documentReference(collection: Pair<CollectionKey, String>, doc: String, firestore: FirebaseEnvironment?): DocumentReference {
        // The reporter identity is used as-is as the document id.
        return collectionReference(collection, firestore).document(doc)
    }
}
