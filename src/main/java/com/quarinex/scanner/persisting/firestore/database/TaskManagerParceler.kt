/*
 * Passes a DownAndUploadTaskManager through a Parcel as its binder, not by copying its state.
 */
package com.quarinex.scanner.persisting.firestore.database

import android.os.Parcel
import kotlinx.parcelize.Parceler

object TaskManagerParceler : Parceler<DownAndUploadTaskManager> {
    override fun create(parcel: Parcel): DownAndUploadTaskManager {
        // Throws if the parcel does not hold a TaskManagerBinder.
        val binder = parcel.readStrongBinder() as DownAndUploadTaskManager.TaskManagerBinder
        return binder.getTaskManager()
    }

    override fun DownAndUploadTaskManager.write(parcel: Parcel, flags: Int) {
        parcel.writeStrongBinder(binder)
    }
}
