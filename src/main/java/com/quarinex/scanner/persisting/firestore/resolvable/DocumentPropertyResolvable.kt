package com.quarinex.scanner.persisting.firestore.resolvable

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.dbobjects.DBProperties
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

@Parcelize
@TypeParceler<DocumentReference, DocumentReferenceParceler>()
class DocumentPropertyResolvable(
        override val dbDocument: DocumentReference,
        override val targetClass: Class<DBProperties>
    // TODO: Make sure that all Resolvables that are Parcelable do not have constructor parameters other
    // than those  that need be saved in a Parcelable (also check if this is stiull needed.
) : FirebasePropertyResolvable<DBProperties>
