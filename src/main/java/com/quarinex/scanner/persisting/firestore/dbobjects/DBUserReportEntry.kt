package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.ReporterPath
import com.quarinex.scanner.persisting.firestore.unitPair

/**
 * Represents a report entry from a reporter to a reported user.
 *
 * This report is related to the user who created the `Report` entity thus the reporter.
 */
class DBUserReportEntry(
    val userID: Uid, // This is the ID of the user who got a report
    val reporterID: Uid,
    override val properties: DBUserReportEntryProperties): DBObjectWithPropertyType<DBUserReportEntryProperties> {
    /**
     * The path takes the reported user's ID first and the reporter's ID second, so each reporter
     * has one entry per reported user; swapping them addresses another user's report.
     */
    override val path: DocumentReference get() = ReporterPath.documentReference(
        unitPair(userID), reporterID)
    override val id: String get() = reporterID
}
