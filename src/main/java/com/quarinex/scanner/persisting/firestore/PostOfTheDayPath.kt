/*
 * Addresses post-of-the-day entries per UTC day and language. Each day gets a document under the
 * root document's PostOfTheDay collection, and under it a language subcollection keyed by the
 * second pair element.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import environment.FirebaseEnvironment

object PostOfTheDayPath : FirebaseDocumentPath<CollectionKey, Pair<SimpleDay, String>> {
    override fun collectionReference(collection: CollectionKey, firestore: FirebaseEnvironment?): CollectionReference {
        return rootDocument(firestore).collection("PostOfTheDay")
    }

    override fun documentReference(collection: CollectionKey, doc: Pair<SimpleDay, String>, firestore: FirebaseEnvironment?): DocumentReference {
        val simpleDay = doc.first
        // The day id is that day's UTC midnight in epoch seconds; for example, SimpleDay(1970, 0,
        // 2) gives "86400".
        val ts = simpleDay.toTimestamp()
        val dayDoc = collectionReference(collection, firestore).document(ts.toString())
        return dayDoc.collection("language").document(doc.second)
    }
}
