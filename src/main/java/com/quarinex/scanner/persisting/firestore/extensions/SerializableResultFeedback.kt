/*
 * Adapts a serializable feedback record to the ResultFeedback interface. The history entry and
 * variant are derived from the record on each read rather than parcelled, and any extra user
 * feedback is tied to the record's user.
 */
package com.quarinex.scanner.persisting.firestore.extensions

import com.quarinex.scanner.persisting.database.entities.OwnHistoryEntry
import com.quarinex.scanner.persisting.database.entities.ResultFeedback
import com.quarinex.scanner.persisting.firestore.database.FirestoreDatabase
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import ownhistory.toOwnHistoryEntry
import resultfeedback.FeedbackInput
import resultfeedback.ResultFeedbackVariant
import userfeedback.ResultFeedbackRecord

/**
 * A [ResultFeedback] backed by a serializable feedback record, resolving its history entry through [db].
 */
@Parcelize
@TypeParceler<FirestoreDatabase, FirestoreDatabase.DatabaseParceler>()
private class SerializableResultFeedback(
    val inner: ResultFeedbackRecord,
    val db: FirestoreDatabase
) : ResultFeedback {

    // Recomputed on every access, converting the record's history entry with db each time.
    @IgnoredOnParcel
    override val historyEntry: OwnHistoryEntry?
        get() = inner.historyEntry.toOwnHistoryEntry(db)

    // When the record yields no variant, DEFAULT is used instead of null.
    @IgnoredOnParcel
    override val variant: ResultFeedbackVariant
        get() = inner.feedbackVariant() ?: ResultFeedbackVariant.DEFAULT

    override suspend fun giveAdditionalUserFeedback(feedback: FeedbackInput) {
        feedback.asAppUserFeedback(inner.userId)
            .apply {
                // The feedback carries the record's userId and is persisted before it is
                // submitted.
                persist()
                submit()
            }
    }
}
