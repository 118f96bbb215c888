package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.ReportPath
import com.quarinex.scanner.persisting.firestore.documentReference

/**
 * Represents the reports about a user.
 * This report is related to the user who got a `Report`, thus the user who is reported by another party.
 */
class DBUserReport(
    val userID: Uid,
    override val properties: DBUserReportProperties): DBObjectWithPropertyType<DBUserReportProperties> {
    /**
     * One report document per reported user, addressed by that user's ID alone, so every
     * reporter's entries are summed into the same document.
     */
    override val path: DocumentReference get() = ReportPath.documentReference(userID)
    override val id: String get() = userID
}
