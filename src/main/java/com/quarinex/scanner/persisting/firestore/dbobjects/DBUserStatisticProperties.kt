/*
 * Holds a user's next allowed post time, which defaults to the epoch.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.Timestamp
import java.util.Date

data class DBUserStatisticProperties(
    val nextPostTime: Timestamp = Timestamp(Date(0))
): DBObjectProperties
