/*
 * Declares how history entries are synced between local storage and a remote store in either
 * direction, with a shared task queue behind them. Implementations supply the suspending copy
 * operations. The default Task-returning wrappers run those operations in GlobalScope and turn the
 * result into a Play Services Task for callers outside coroutines. Counting and cancelling jobs go
 * straight to the queue.
 */
package com.quarinex.scanner.persisting.database

import com.google.android.gms.tasks.Task
import com.quarinex.scanner.persisting.firestore.database.TaskManager

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.tasks.asTask

interface HistoryEntrySyncer {
    enum class SyncDirection {
        Upload,
        Download
    }

    val taskQueue: TaskManager

    suspend fun numberOfOpenJobs(): Int {
        return taskQueue.numberOfOpenJobs(null)
    }

    suspend fun numberOfOpenDownloadJobs(): Int

    suspend fun copyLocalToRemoteAsync(
        removeNoLongerPresentRemoteItems: Boolean = true,
        includeItemsWithoutRemoteEntryJustExistingLocally: Boolean = true,
        subSet: List<HistoryEntryEntityId>? = null
    ): Job

    fun copyLocalToRemoteTask(
        removeNoLongerPresentRemoteItems: Boolean,
        includeItemsWithoutRemoteEntryJustExistingLocally: Boolean,
        subSet: List<HistoryEntryEntityId>?
    ): Task<Unit> {
        // The Task completes only after the copy Job finishes, because join() is awaited inside
        // async. join() does not rethrow the Job's failure, so a failed copy still completes this
        // Task.
        return GlobalScope.async {
            copyLocalToRemoteAsync(
                removeNoLongerPresentRemoteItems,
                includeItemsWithoutRemoteEntryJustExistingLocally,
                subSet
            ).join() // Waits for completion of the copying
        }.asTask()
    }

    suspend fun copyRemoteToLocalAsync(
        bypassCreationDateCheck: Boolean = false,
        subSet: List<HistoryEntryEntityId>? = null
    ): Deferred<Unit>

    fun copyRemoteToLocalTask(
        bypassCreationDateCheck: Boolean,
        subSet: List<HistoryEntryEntityId>?
    ): Task<Unit> {
        // Unlike the upload wrapper, await() rethrows a failure of the Deferred, so the returned
        // Task fails too.
        return GlobalScope.async {
            copyRemoteToLocalAsync(
                bypassCreationDateCheck,
                subSet
            ).await()
        }.asTask()
    }


    suspend fun isSyncStillInProgress(): Boolean

    suspend fun syncingEventFlow(): SharedFlow<Pair<String, SyncDirection>>

    /**
     * Cancels all current tasks if any are running.
     */
    suspend fun cancelAllSyncProcesses() {
        taskQueue.cancelAll()
    }
}
