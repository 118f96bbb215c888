package com.quarinex.scanner.persisting.firestore.database

import android.os.IBinder
import kotlinx.coroutines.awaitAll

/**
 * A manager for handling multiple upload and download tasks.
 */
interface DownAndUploadTaskManager {

    val downloadTasks: TaskManager<Unit>

    val uploadTasks: TaskManager<Unit>

    val binder: TaskManagerBinder

    /**
     * Both cancellations start before either is awaited, so they run together; awaitAll throws if
     * either fails.
     */
    suspend fun cancelAll() {
        awaitAll(downloadTasks.cancelAll(), uploadTasks.cancelAll())
    }

    interface TaskManagerBinder : IBinder {
        /**
         * The task manager this binder gives access to.
         */
        val taskManager: DownAndUploadTaskManager
    }

}
