/*
 * Holds a reported user's summary: a distinct-report count that starts at zero, a last update that
 * defaults to the epoch, and an optional blockage count.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.Timestamp
import java.util.Date

data class DBUserReportProperties(
    val totalDistinctReports: Int = 0,
    val lastUpdate: Timestamp = Timestamp(Date(0)),
    val numberOfBlockages: Int? = null
): DBObjectProperties {
    companion object Key {
        val TOTAL_DISTINCT_REPORTS: String = "totalDistinctReports"
        val LAST_UPDATE: String = "lastUpdate"
        val NUMBER_OF_BLOCKAGES: String = "numberOfBlockages"
    }
}
