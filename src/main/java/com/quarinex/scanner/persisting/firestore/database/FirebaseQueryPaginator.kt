package com.quarinex.scanner.persisting.firestore.database

import com.google.firebase.firestore.F_2
import com.google.firebase.firestore.m_2
import com.quarinex.scanner.persisting.database.entities.Paginator
import I4.k

/**
 * Paging state is held in after; newPaginator gives a paginator for a new cursor instead of
 * changing this one.
 */
interface FirebaseQueryPaginator<ET> : Paginator<ET> {
    val basicQuery: F_2

    /**
     * A null result means the document gives no ET.
     */
    fun convertDoc(doc: m_2): ET?

    val after: m_2?

    /**
     * Must return a Paginator with same [basicQuery] and [convertDoc] state.
     */
    fun newPaginator(after: m_2): FirebaseQueryPaginator<ET>

    override suspend fun resolveNext(limit: Long?): k?

    override suspend fun resolveExactly(limit: Long?): ET?
}
