package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.StatisticsDocumentPath
import com.quarinex.scanner.persisting.firestore.documentReference

/**
 * Represents public statistics of a user. For example: When can the user post again.
 */
data class DBUserStatistic(
    val userID: Uid,
    override val properties: DBUserStatisticProperties): DBObjectWithPropertyType<DBUserStatisticProperties> {
    /**
     * Keyed by the user's ID alone, so each user has exactly one public statistics document.
     */
    override val path: DocumentReference get() = StatisticsDocumentPath.documentReference(userID)
    override val id: String get() = userID
}
