/*
 * Waits under the camera's rebind lock for an active recording to stop, then applies the stop
 * result. It rebinds the camera on the main thread only when that result calls for it. If the
 * camera is not in a recording state, nothing is awaited and null is returned.
 */
package com.quarinex.scanner.camera

import com.quarinex.scanner.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class RebindCameraTask(private val camera: Camera) {
    suspend operator fun invoke(scope: CoroutineScope): Unit? {
        // Set by the callback once the stopped recording requires a rebind
        var rebindNeeded = false
        // Holding rebindMutex keeps the wait and the state update from interleaving with other
        // holders of the lock, and the rebind runs only after the lock is released.
        val result = camera.rebindMutex.withLock {
            val onRecordingStopped: suspend (RecordingStopResult) -> Unit = { stopped ->
                rebindNeeded = camera.applyRecordingStopResult(stopped)
            }
            (camera.state as? RecordingState)?.awaitRecordingStopped()?.let { onRecordingStopped(it) }
        }

        if (!rebindNeeded) return result

        // The state is read after the lock, so the rebind uses whatever state the applied stop
        // result left.
        val state = camera.state
        Logger.d(TAG, "Rebind to lifecycle state $state")
        // NonCancellable lets the rebind run to completion even if the calling coroutine is
        // cancelled, and Main puts the binding call on the main thread.
        withContext(Dispatchers.Main + NonCancellable) {
            rebind(state, camera)
        }
        return result
    }
}
