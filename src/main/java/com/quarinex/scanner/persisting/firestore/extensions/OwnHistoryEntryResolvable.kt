/*
 * Wraps a parcelable history-entry resolvable so that resolving it yields an OwnHistoryEntry built
 * with the attached Firestore database. Identity fields and object matching are delegated to the
 * wrapped resolvable.
 */
package com.quarinex.scanner.persisting.firestore.extensions

import android.net.Uri
import com.quarinex.scanner.history.HistoryEntry
import com.quarinex.scanner.persisting.database.entities.HistoryEntryEntityId
import com.quarinex.scanner.persisting.database.entities.OwnHistoryEntry
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.database.FirestoreDatabase
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import ownhistory.toOwnHistoryEntry

/**
 * Pairs a parcelable [HistoryEntry] resolvable with the [FirestoreDatabase] that is needed to turn
 * the resolved entry into an [OwnHistoryEntry].
 */
@Parcelize
@TypeParceler<FirestoreDatabase, FirestoreDatabase.DatabaseParceler>()
private class OwnHistoryEntryResolvable(
    val inner: ParcelableResolvable<out HistoryEntry>,
    val database: FirestoreDatabase
) : ParcelableResolvable<OwnHistoryEntry>, HistoryEntryEntityId {
    // Identity comes from the inner resolvable only when it is itself a HistoryEntryEntityId;
    // otherwise both fields fall back to an empty string.
    override val timestampString: String
        get() = (inner as? HistoryEntryEntityId)?.timestampString ?: ""

    override val userId: String
        get() = (inner as? HistoryEntryEntityId)?.userId ?: ""

    override suspend fun resolve(): OwnHistoryEntry? {
        // A null inner result short-circuits to null, so the conversion runs only on a resolved
        // entry.
        val entry = inner.resolve() ?: return null
        return entry.toOwnHistoryEntry(database)
    }

    // Matching is answered entirely by the inner resolvable, including its null result.
    override fun resolvesTo(obj: Any): Boolean? = inner.resolvesTo(obj)

    // Always null, so this wrapper offers no URI even when the inner resolvable does.
    override suspend fun toUri(): Uri? = null
}
