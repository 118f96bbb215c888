package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.FollowDocumentPath
import com.quarinex.scanner.persisting.firestore.unitPair

data class DBFollow(
    val userId: String,
    override val properties: DBFollowProperties
) : DBObjectWithPropertyType {

    /**
     * Uses the interface's default id, while the path is built from userId.
     */
    override val id: String
        get() = super.id

    override val path: DocumentReference
        get() = FollowDocumentPath.documentReference(unitPair(userId))
}
