/*
 * Applies a new camera state and reacts to the transition. A changed preview object gets its q0
 * called on the main thread and sets readyFlag. Capture start or stop is forwarded to lens-facing
 * state.
 */
package com.quarinex.scanner.camera

import com.quarinex.scanner.utils.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class CameraStateObserver(private val camera: Camera, private val readyFlag: Ref.BooleanRef) {

    suspend fun invokeWithState(state: CameraState) {
        // Read before updateState so the comparisons below see the previous state.
        val oldState = camera.currentState
        camera.updateState(state)

        if (oldState.previewView !== state.previewView) {
            Logger.info(TAG, "Unbind, went from $oldState into $state")
            // NonCancellable lets q0 finish even if the caller is cancelled mid-switch.
            withContext(Dispatchers.Main + NonCancellable) {
                oldState.previewView?.q0()
            }
            readyFlag.element = true
        }

        // Unchanged capture status, true to true or false to false, sends nothing.
        when (oldState.isCapturing to state.isCapturing) {
            false to true -> camera.lensFacingState.invokeWithState(CapturingStarted)
            true to false -> camera.lensFacingState.invokeWithState(CapturingStopped)
            // ignore:
            else -> {}
        }
    }
}
