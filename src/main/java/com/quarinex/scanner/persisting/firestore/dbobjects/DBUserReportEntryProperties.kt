/*
 * Holds one report entry's fields: a timestamp that defaults to the epoch, plus optional report
 * text and an optional active flag.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.Timestamp
import java.util.Date

data class DBUserReportEntryProperties(
    val timestamp: Timestamp = Timestamp(Date(0)),
    val reportText: String? = null,
    val active: Boolean? = null
): DBObjectProperties {
    /**
     * Each key string equals its property's name.
     */
    companion object Key {
        val TIMESTAMP: String = "timestamp"
        val REPORT_TEXT: String = "reportText"
        val ACTIVE: String = "active"
    }
}
