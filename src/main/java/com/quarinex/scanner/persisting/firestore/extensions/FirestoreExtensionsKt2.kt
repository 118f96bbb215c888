package com.quarinex.scanner.persisting.firestore.extensions

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.H_2
import com.google.firebase.firestore.b_2
import com.google.firebase.firestore.l_2
import com.google.firebase.firestore.m_2
import com.google.firebase.functions.FirebaseFunctionsException
import com.quarinex.scanner.utils.ErrorLogger
import com.quarinex.scanner.utils.Logger
import com.quarinex.scanner.utils.SnapshotSender
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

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
fun l_2.isSyncedWithFlow(): Flow<Boolean> =
    snapshotFlow().map { !it.j().a() } // Pending writes mean not synced

/**
 * Returns true if the snapshot source is synced with the remote, and false if it is not synced.
 *
 * @see snapshotFlow
 * @see isSyncedWithFlow
 */
suspend fun b_2.isSyncedWithRemote(): Boolean {
    // Any failure of the fetch propagates as an exception, unlike the document variant, which
    // returns false.
    val result = n().await()
    return !result.d().a()
}

/**
 * Returns true if the document is synced with the remote, and false if it is not synced.
 *
 * @see snapshotFlow
 * @see isSyncedWithFlow
 */
suspend fun l_2.isSyncedWithRemote(): Boolean {
    // A FirebaseFirestoreException is logged and reported as not synced, so callers cannot tell it
    // apart from pending writes. Other exception types still propagate.
    return try {
        r().await().j().a().not()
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
fun H_2.isSyncedWithRemote(): Boolean {
    // Uses the snapshot already at hand, so unlike the other variants it neither suspends nor
    // fetches.
    return !d().a()
}


/**
 * Returns a [Flow] of snapshots, emitting a new value
 * every time an update occurs.
 *
 * @see isSyncedWithFlow
 * @see isSyncedWithRemote
 * @see callbackFlow
 */
fun b_2.snapshotFlow(): Flow<H_2> = callbackFlow {
    // A listener error closes the flow with that error. A null snapshot with no error completes
    // the flow normally.
    val subscription = g { snapshot, error ->
        if (error != null) {
            close(error)
        } else if (snapshot != null) {
            SnapshotSender.send(this, snapshot)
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
fun l_2.snapshotFlow(): Flow<m_2> = callbackFlow {
    // Same contract as the other snapshotFlow: an error closes the flow with that error, and a
    // null snapshot completes it.
    val subscription = j { snapshot, error ->
        if (error != null) {
            close(error)
        } else if (snapshot != null) {
            SnapshotSender.send(this, snapshot)
        } else {
            close()
        }
    }
    // Removes the listener on cancellation or close.
    awaitClose { subscription.remove() }
}
