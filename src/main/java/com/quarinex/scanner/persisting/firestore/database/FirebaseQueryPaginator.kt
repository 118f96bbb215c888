/*
 * Pages through a Firestore query by cursor. basicQuery is the base query and convertDoc maps each
 * snapshot to an item or null. after holds the cursor snapshot, and newPaginator builds the
 * paginator for the next page from a snapshot while keeping the same query and conversion.
 */
package com.quarinex.scanner.persisting.firestore.database

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.quarinex.scanner.persisting.database.entities.Paginator

interface FirebaseQueryPaginator<ET> : Paginator<ET> {
    val basicQuery: Query

    fun convertDoc(doc: DocumentSnapshot): ET?

    val after: DocumentSnapshot?

    /**
     * Must return a Paginator with same [basicQuery] and [convertDoc] state.
     */
    fun newPaginator(after: DocumentSnapshot): FirebaseQueryPaginator<ET>

    override suspend fun resolveNext(limit: Long?): Pair<List<ET>, Paginator<ET>?>?

    override suspend fun resolveExactly(limit: Long?): ET?
}
