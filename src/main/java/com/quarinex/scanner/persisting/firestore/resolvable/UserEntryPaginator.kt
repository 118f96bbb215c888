/*
 * Turns snapshots from a user's report-entry query into DBUserReportEntry objects. Given a last
 * snapshot, it builds the next paginator over the same query and user.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.quarinex.scanner.persisting.firestore.database.FirebaseQueryPaginator
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportEntry
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportEntryProperties

internal class UserEntryPaginator(
    override val basicQuery: Query,
    override val after: DocumentSnapshot?,
    val userID: String
): FirebaseQueryPaginator<DBUserReportEntry, DBUserReportEntryProperties> {

    /**
     * toObject gives null for a missing document, so such snapshots yield null. Otherwise the
     * snapshot id is passed along with userID.
     */
    override fun convertDoc(snapshot: DocumentSnapshot) = snapshot.toObject(DBUserReportEntryProperties::class.java)?.let {
        DBUserReportEntry(userID, snapshot.id, it)
    }

    override fun newPaginator(after: DocumentSnapshot): UserEntryPaginator
            = UserEntryPaginator(this.basicQuery, after, this.userID)

    
}
