package com.quarinex.scanner.persisting.firestore.extensions

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.functions.FirebaseFunctionsException
import com.quarinex.scanner.ai.siwalu.ClassificationRecognition
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered
import com.quarinex.scanner.exceptions.BitmapLoadingFailed
import com.quarinex.scanner.history.HistoryEntry as AppHistoryEntry
import com.quarinex.scanner.history.HistoryManager
import com.quarinex.scanner.persisting.database.entities.HistoryEntry
import com.quarinex.scanner.persisting.database.entities.OwnHistoryEntry
import com.quarinex.scanner.persisting.database.entities.RecognitionResultList
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.StorageImagePath
import com.quarinex.scanner.persisting.firestore.database.FirestoreDatabase
import com.quarinex.scanner.persisting.firestore.database.asDBHistoryEntry
import com.quarinex.scanner.persisting.firestore.dbobjects.DBHistoryEntry
import com.quarinex.scanner.persisting.firestore.dbobjects.DBHistoryEntryProperties
import com.quarinex.scanner.persisting.firestore.resolvable.UserImageResolvable
import com.quarinex.scanner.persisting.firestore.unitPair
import com.quarinex.scanner.utils.ErrorLogger
import com.quarinex.scanner.utils.Logger
import com.quarinex.scanner.utils.tag
import h4.ResultFeedbackVariant
import k4.HistoryEntryFiles
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await
import n4.AppContext

/**
 * Only finds the history entry version on this device that is associated with the given
 * database entry and returns it, or serializes this entry to this device if that version
 * doesn't exist.
 */
private suspend fun asAppHistoryEntryByPersisting(
    entry: HistoryEntry<*>,
    serializableResultFeedback: ResultFeedbackVariant?,
    isPublic: Boolean
): AppHistoryEntry {

    // A local entry with the same timestamp is reused. The feedback from the database replaces its
    // feedback, even when the entry is then rebuilt below.
    HistoryManager.getInstance().loadEntry(entry.timestamp).also { res ->
        if (res != null) {
            res.resultFeedback = serializableResultFeedback?.let { it.asAppResultFeedback(res) }
            // A local entry without enough data to stay alive is not returned. It is rebuilt from
            // the database copy and persisted again.
            if (res.hasMinimumDataToStayAlive())
                return res.also { Logger.info(entry.tag(), "Already found history entry ${it.timestamp} - skip saving") }
        }
    }
    Logger.info(entry.tag(), "Saving history entry ${entry.timestamp} to this device")
    // A failed lock is only logged. Serialization goes on anyway, so two callers may write the
    // same timestamp.
    if (!HistoryManager.getInstance().lockEntry(entry.timestamp))
        Logger.verbose(entry.tag(), "Trying to serialize history entry ${entry.timestamp} while its lock and so probably is getting serialized")
    // Fetch the bitmaps and do some work in order to create an AppHistoryEntry that we can persist
    val croppedBitmap = entry.imageCropped()?.resolve()
    val previewBitmap = entry.imageHighQuality()?.resolve()
    // Both image flags follow whether the bitmap resolved. A missing image sets its flag to false
    // instead of failing.
    val he = AppHistoryEntry(
        croppedBitmap, previewBitmap,
        entry.recognitions.asAppResult(), previewBitmap != null, croppedBitmap != null,
        null, null, null, null,
        isPublic, entry.timestamp
    )
    // The entry came from the database, so it is marked as uploaded. This keeps it from being
    // treated as a pending upload.
    he.markAsUploaded()
    for (r in entry.imageClassifiable()) { // Saving of classification images
        he.addBitmapClassifiable(r.resolve())
    }
    if (serializableResultFeedback != null) he.resultFeedback = serializableResultFeedback.asAppResultFeedback(he)
    // The entry object is unlocked before persisting. The manager lock for this timestamp is
    // released only after persist returns.
    he.unlockThisEntry()
    he.persist()
    return he.also {
        if (!HistoryManager.getInstance().unlockEntry(entry.timestamp)) // false if the entry was not locked anymore
            Logger.verbose(entry.tag(), "History entry ${entry.timestamp} was already unlock - probably a concurrency problem")
        Logger.info(entry.tag(), "Saved history entry ${entry.timestamp} to this device")
    }
}


/**
 * Only finds the history entry version on this device that is associated with the given
 * database entry and returns it, or serializes this entry to this device if that version
 * doesn't exists.
 */
suspend fun OwnHistoryEntry.asAppHistoryEntryByPersisting(): AppHistoryEntry {
    return asAppHistoryEntryByPersisting(this, resultFeedback()?.variant, this.isPublic)
}


/**
 * Only finds the history entry version on this device that is associated with the given
 * database entry and returns it, or serializes this entry to this device if that version
 * doesn't exists.
 *
 * @return the `HistoryEntry` object or, if the entry is not owned by the current user, null
 */
internal suspend fun DBHistoryEntry.asAppHistoryEntryByPersisting(db: FirestoreDatabase): AppHistoryEntry? {
    // An entry owned by another user yields null, and nothing is written to this device.
    if (AppContext.currentUser()?.id != user.id()) return null

    // A missing isPublic value is stored locally as false.
    return asAppHistoryEntryByPersisting(
        serializableResultFeedback = properties.feedback.asResultFeedbackVariant(), // map feedback
        entry = asDBHistoryEntry(db),
        isPublic = properties.isPublic ?: false
    )
}


fun RecognitionResultList.asAppResult() : ClassificationResultFiltered {
    // When isNothing is set, only that single recognition is kept and the list items are dropped.
    // For example, three breeds plus a nothing result become one recognition.
    val nothing = isNothing
    if (nothing != null)
        return ClassificationResultFiltered( ArrayList(listOf(ClassificationRecognition(nothing.breedKey, nothing.confidence))) )
    return ClassificationResultFiltered( ArrayList(map { ClassificationRecognition(it.breedKey, it.confidence) }) )
}



/**
 * Missing feedback maps to an empty DBHistoryEntryFeedback. A missing template timestamp becomes
 * 0L, and a missing result becomes an empty recognition list.
 */
fun AppHistoryEntry.asDBProperties(db: FirestoreDatabase): DBHistoryEntryProperties =
    DBHistoryEntryProperties(
        resultFeedback?.let { it.asResultFeedback(db).variant.asDBHistoryEntryPropertyFeedback()}
            ?: DBHistoryEntryProperties.DBHistoryEntryFeedback(), // map feedback
        isDeleted, nClassifiableImages, "",
        timestampOfTemplateHistoryEntry ?: 0L, timestamp, true, isPublic,
        result?.recognitions?.map { DBHistoryEntryProperties.DBClassificationRecognitionItem(
            DBHistoryEntryProperties.DBClassificationRecognition(
                it.breedKey, it.confidence
            )
        ) } ?: listOf()
    )


/**
 * It returns `null` when there is no logged-in user or the user has no id.
 */
private fun AppHistoryEntry.imageID(db: FirestoreDatabase, variant: StorageImagePath.ImageVariant) : UserImageResolvable? {
    // This returns null when no one is logged in or the user has no id. In that case every upload
    // below is skipped silently.
    db.currentLoggedinUser().also {
        if (it == null) return null
        val id = it.id
        if (id != null) return UserImageResolvable(
            id.unitPair(), timestamp.toString(), variant, db.taskManager
        )
    }
    return null
}



fun AppHistoryEntry.resolvableHistoryEntryFromFilesystem(database: FirestoreDatabase): ParcelableResolvable<OwnHistoryEntry> =
    FilesystemHistoryEntryResolvable(HistoryEntryFiles.fromEntry(this), database)


/**
 * Attempt to upload all image resources of this entry to storage.
 *
 * It will not reupload images already found on storage but simply check
 * for them using `exists()`.
 */
@Throws(BitmapLoadingFailed::class)
suspend fun AppHistoryEntry.uploadAllImagesToFirestore(db: FirestoreDatabase) {
    // Each upload is joined before the next check, so images upload one at a time. An image
    // already present in storage is never uploaded again.
    this.bitmapHighQuality?.let { bitmap ->
        imageID(db, StorageImagePath.ImageVariant.PreviewHqImage)?.also {
            if (it.exists()) Logger.info(it.tag(),
                "Skip upload of high quality images for ${this.timestamp} - already existing")
            else {
                Logger.info(it.tag(), "Upload high quality images for ${this.timestamp}")
                it.uploadImg(bitmap).join()
            }
        }
    }
    this.bitmapCropped?.let { bitmap ->
        imageID(db, StorageImagePath.ImageVariant.PreviewCroppedImage)?.also {
            if (it.exists()) Logger.info(it.tag(),
                "Skip upload of cropped images for ${this.timestamp} - already existing")
            else {
                Logger.info(it.tag(), "Upload cropped images for ${this.timestamp}")
                it.uploadImg(bitmap).join()
            }
        }
    }
    this.classifiableImages.let { l ->
        for (i in l.indices) {
            // The list index is part of the storage path. Reordering classifiableImages would pair
            // existing files with the wrong images, and the log numbers count from 1.
            imageID(db, StorageImagePath.ImageVariant.Classifiable(i))?.also {
                if (it.exists())
                    Logger.info(it.tag(),
                        "Skip upload classification image ${i + 1}/${l.size} for ${this.timestamp} - already existing")
                else {
                    Logger.info(it.tag(),
                        "Upload classification image ${i + 1}/${l.size} for ${this.timestamp}")
                    it.uploadImg(l[i]).join()
                }
            }
        }
    }
}


/**
 * Extensions for [FirebaseFirestoreException].
 */

/**
 * Returns true if the exception is an offline error.
 */
fun FirebaseFirestoreException.isOfflineError(): Boolean {
    // Only UNAVAILABLE counts as offline; every other code returns false.
    return code == FirebaseFirestoreException.Code.UNAVAILABLE
}

/**
 * Returns true if the exception is an offline error.
 */
fun FirebaseFunctionsException.isOfflineError(): Boolean {
    return code == FirebaseFunctionsException.Code.UNAVAILABLE
}

/**
 * Returns true if the exception is a permission error.
 */
fun FirebaseFirestoreException.isPermissionError(): Boolean {
    return code == FirebaseFirestoreException.Code.PERMISSION_DENIED
}

/**
 * Returns true if the exception is a permission error.
 */
fun FirebaseFunctionsException.isPermissionError(): Boolean {
    return code == FirebaseFunctionsException.Code.PERMISSION_DENIED
}

/**
 * Returns a [Flow] that emits `true` when the document is synced with the remote, and `false` when it is not synced.
 *
 * @see isSyncedWithRemote
 * @see snapshotFlow
 */
@Suppress("unused")
fun DocumentReference.isSyncedWithFlow(): Flow<Boolean> =
    snapshotFlow().map { !it.metadata.hasPendingWrites() } // Pending writes mean not synced

/**
 * Returns true if the snapshot source is synced with the remote, and false if it is not synced.
 *
 * @see snapshotFlow
 * @see isSyncedWithFlow
 */
suspend fun CollectionReference.isSyncedWithRemote(): Boolean {
    // Any failure of the fetch propagates as an exception, unlike the document variant, which
    // returns false.
    val result = get().await()
    return !result.metadata.hasPendingWrites()
}

/**
 * Returns true if the document is synced with the remote, and false if it is not synced.
 *
 * @see snapshotFlow
 * @see isSyncedWithFlow
 */
suspend fun DocumentReference.isSyncedWithRemote(): Boolean {
    // A FirebaseFirestoreException is logged and reported as not synced, so callers cannot tell it
    // apart from pending writes. Other exception types still propagate.
    return try {
        get().await().metadata.hasPendingWrites().not()
    } catch (e: FirebaseFirestoreException) {
        Logger.w(ErrorLogger.tagFor(this), "Cannot get syncing status due to an error: $e")
        Logger.e(ErrorLogger.tagFor(this), e)
        false
    }
}


/**
 * Returns true if the snapshot is synced with the remote, and false if it is not synced.
 *
 * @see snapshotFlow
 * @see isSyncedWithFlow
 */
fun QuerySnapshot.isSyncedWithRemote(): Boolean {
    // Uses the snapshot already at hand, so unlike the other variants it neither suspends nor
    // fetches.
    return !metadata.hasPendingWrites()
}


/**
 * Returns a [Flow] of snapshots, emitting a new value
 * every time an update occurs.
 *
 * @see isSyncedWithFlow
 * @see isSyncedWithRemote
 * @see callbackFlow
 */
fun CollectionReference.snapshotFlow(): Flow<QuerySnapshot> = callbackFlow {
    // A listener error closes the flow with that error. A null snapshot with no error completes
    // the flow normally.
    val subscription = addSnapshotListener { snapshot, error ->
        if (error != null) {
            close(error)
        } else if (snapshot != null) {
            trySendBlocking(snapshot)
        } else {
            close()
        }
    }
    // Removes the listener when the collector cancels or the flow closes. Without awaitClose,
    // callbackFlow throws IllegalStateException once the block returns.
    awaitClose { subscription.remove() }
}

/**
 * Returns a [Flow] for the current document in the database, emitting a new value
 * every time an update occurs.
 *
 * @see isSyncedWithFlow
 * @see isSyncedWithRemote
 * @see callbackFlow
 */
fun DocumentReference.snapshotFlow(): Flow<DocumentSnapshot> = callbackFlow {
    // Same contract as the other snapshotFlow: an error closes the flow with that error, and a
    // null snapshot completes it.
    val subscription = addSnapshotListener { snapshot, error ->
        if (error != null) {
            close(error)
        } else if (snapshot != null) {
            trySendBlocking(snapshot)
        } else {
            close()
        }
    }
    // Removes the listener on cancellation or close.
    awaitClose { subscription.remove() }
}
