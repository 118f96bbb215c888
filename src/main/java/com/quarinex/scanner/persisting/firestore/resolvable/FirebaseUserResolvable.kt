/*
 * Points at one user's report document, derived from the user id, and maps its
 * DBUserReportProperties into a DBUserReport that carries that id. reportEntries builds a
 * Firestore query over that user's entry collection and hands it to a UserEntryPaginator for
 * paging.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Query
import com.quarinex.scanner.persisting.database.entities.Paginator
import com.quarinex.scanner.persisting.firestore.ReportPath
import com.quarinex.scanner.persisting.firestore.ReporterPath
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReport
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportEntry
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportEntryProperties
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportProperties
import com.quarinex.scanner.persisting.firestore.documentReference
import com.quarinex.scanner.persisting.firestore.unitPair
import kotlinx.parcelize.Parcelize

@Parcelize
class FirebaseUserResolvable(val userID: String): FirebaseObjectResolvable<DBUserReport, DBUserReportProperties> {

    override val dbDocument: DocumentReference
        get() = ReportPath.documentReference(userID)
    override val targetPropertyClass: Class<DBUserReportProperties>
        get() = DBUserReportProperties::class.java

    fun userID(): DocumentResolvable {
        return DocumentResolvable(userID)
    }

    /**
     * Entries come newest first by TIMESTAMP. With active set to true or false, only entries whose
     * ACTIVE field equals it are kept; with null, all entries are kept. Firestore needs a
     * composite index for the filtered form, because it filters on one field and orders on
     * another.
     */
    fun reportEntries(active: Boolean? = null): Paginator<DBUserReportEntry> {
        val basicQuery = ReporterPath.collectionReference(unitPair(userID))
        val sortedQuery =
            if (active != null)
                basicQuery.whereEqualTo(DBUserReportEntryProperties.Key.ACTIVE, active)
                    .orderBy(DBUserReportEntryProperties.Key.TIMESTAMP, Query.Direction.DESCENDING)
            else
                basicQuery.orderBy(DBUserReportEntryProperties.Key.TIMESTAMP, Query.Direction.DESCENDING)
        // Paging begins with no after snapshot.
        return UserEntryPaginator(sortedQuery, null, userID)
    }

    override fun propertiesToObject(prop: DBUserReportProperties): DBUserReport {
        return DBUserReport(userID, prop)
    }


}
