/*
 * Recording state that keeps the recording job alongside the preview provider. Mode access works
 * as in the preview-started state. Waiting for the job returns to a preview-started state on the
 * same provider.
 */
package com.quarinex.scanner.camera

import androidx.camera.view.l_2
import kotlinx.coroutines.Job

data class CameraStateRecording(
    private val cameraProvider: l_2,
    val recordingJob: Job,
    private val isCancelable: Boolean,
) : CameraState {
    override val isCapturing = true

    override val previewView: l_2?
        get() = cameraProvider

    override var state: CameraMode
        get() = cameraProvider.translateToCameraMode() ?: CameraMode.Automatic
        set(value) {
            cameraProvider.P(value.translateToCameraStrategy())
        }

    suspend fun awaitRecordingStopped(): CameraStatePreviewStarted {
        // A finished or cancelled job skips join and returns at once.
        if (recordingJob.isActive)
            recordingJob.join()
        return CameraStatePreviewStarted(cameraProvider)
    }
}
