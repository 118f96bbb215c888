/*
 * Preview-running state whose mode reads and writes go to cameraProvider. Mode falls back to
 * Automatic when no translation exists. startRecording moves to a recording state sharing the same
 * provider.
 */
package com.quarinex.scanner.camera

import androidx.camera.view.l_2
import kotlinx.coroutines.Job

data class CameraStatePreviewStarted(private val cameraProvider: l_2) : CameraState {
    override val isCapturing = true

    override val previewView: l_2?
        get() = cameraProvider

    suspend fun unbind() {
        cameraProvider.q0()
    }

    override var state: CameraMode
        get() = cameraProvider.translateToCameraMode() ?: CameraMode.Automatic
        set(value) {
            cameraProvider.P(value.translateToCameraStrategy())
        }

    /**
     * The provider is passed on unchanged, so the recording state controls the same preview.
     */
    fun startRecording(recordingJob: Job, isCancelable: Boolean): CameraStateRecording {
        return CameraStateRecording(cameraProvider, recordingJob, isCancelable)
    }
}
