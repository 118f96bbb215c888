package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.FollowDocumentPath
import com.quarinex.scanner.persisting.firestore.unitPair

data class DBFollow(
    val userId: String,
    override val properties: DBFollowProperties
) : DBObjectWithPropertyType<DBFollowProperties> {

    /**
     * The id is userId, the same key the path is built from.
     */
    override val id: String
        get() = userId

    override val path: DocumentReference
        get() = FollowDocumentPath.documentReference(unitPair(userId))
}
