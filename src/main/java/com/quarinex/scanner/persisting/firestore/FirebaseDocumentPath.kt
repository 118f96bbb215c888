package com.quarinex.scanner.persisting.firestore

import I4.k
import Q3.c_2
import com.google.firebase.firestore.b_2
import com.google.firebase.firestore.l_2

/**
 * Builds Firestore references from typed collection and document ids; options may be null.
 */
interface FirebaseDocumentPath<CollectionID, DocumentID> {

    fun collectionReference(collectionId: CollectionID, options: c_2?): b_2
    fun documentReference(collectionId: CollectionID, documentId: DocumentID, options: c_2?): l_2
    fun documentReference(entity: k, options: c_2?): l_2
}
