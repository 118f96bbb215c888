/*
 * Pages through a Firestore query whose documents hold user reports, turning each snapshot into a
 * DBUserReport. The page-walking logic comes from the inherited FirebaseQueryPaginator methods;
 * this class supplies the snapshot conversion and builds the paginator for the following page,
 * keeping the same database and base query.
 */
package com.quarinex.scanner.persisting.firestore.database

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.quarinex.scanner.persisting.database.entities.Paginator
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReport
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportProperties

internal class FirestoreQueryPaginator(
    val database: FirestoreDatabase,
    override val basicQuery: Query,
    override val after: DocumentSnapshot?
) : FirebaseQueryPaginator<DBUserReport> {

    override fun convertDoc(snapshot: DocumentSnapshot): DBUserReport? {
        // A snapshot that cannot be mapped to properties yields null instead of a report.
        val properties = snapshot.toObject(DBUserReportProperties::class.java) ?: return null
        return DBUserReport(snapshot.id, properties)
    }

    override suspend fun resolveExactly(limit: Long?): DBUserReport? {
        return super.resolveExactly(limit)
    }

    override suspend fun resolveNext(limit: Long?): Pair<List<DBUserReport>, Paginator<DBUserReport>?>? {
        return super.resolveNext(limit)
    }

    override fun newPaginator(after: DocumentSnapshot): FirebaseQueryPaginator<DBUserReport> {
        // Only the cursor changes between pages: the next paginator starts after the given
        // snapshot.
        return FirestoreQueryPaginator(database, basicQuery, after)
    }

}
