/*
 * Holds two independent task managers, one for uploads and one for downloads. It exposes itself to
 * bound Android components through a LocalBinder that hands back this same instance. cancelAll is
 * the Java form of a Kotlin suspending function and simply uses the interface's default behaviour.
 */
package com.quarinex.scanner.persisting.firestore.database;

import android.os.Binder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FirestoreTaskManager implements DownAndUploadTaskManager {

    @NotNull
    private final TaskManager<Unit> uploadTasks = new TaskManagerImpl();
    @NotNull
    private final TaskManager<Unit> downloadTasks = new TaskManagerImpl();
    @NotNull
    private final LocalBinder binder = new LocalBinder();

    @Override
    @Nullable
    public Object cancelAll(@NotNull Continuation<? super Unit> completion) {
        return DownAndUploadTaskManager.super.cancelAll(completion);
    }

    @NotNull
    @Override
    public TaskManager<Unit> getUploadTasks() {
        return this.uploadTasks;
    }

    @NotNull
    @Override
    public TaskManager<Unit> getDownloadTasks() {
        return this.downloadTasks;
    }

    @NotNull
    @Override
    public LocalBinder getBinder() {
        return this.binder;
    }

    public final class LocalBinder extends Binder implements DownAndUploadTaskManager.TaskManagerBinder {
        @Override
        @NotNull
        public DownAndUploadTaskManager getTaskManager() {
            // Returns the enclosing instance, so every binding client shares the same upload and
            // download task managers.
            return FirestoreTaskManager.this;
        }
    }
}
