/*
 * Handles each incoming camera event with a side effect chosen by its type: logging, stats
 * tracking for the current user, or resuming the preview after the camera opens. It then re-emits
 * the same event on the controller's event flow. Because invoke suspends, the emission waits until
 * that side effect finishes, including the main-thread preview resume.
 */
package com.quarinex.scanner.camera

import androidx.camera.core.CameraSelector
import app.AppContext
import com.quarinex.scanner.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CameraEventCollector(
    private val cameraController: CameraController2,
    private val selector: CameraSelector
) {
    suspend fun invoke(event: CameraEvent.CameraEvent) {
        Logger.debug(
            CameraController2.TAG,
            "Receiving camera event $event - publish it"
        )
        when (event) {
            is PictureTakenEvent -> {
                // Stats are tracked only when a current user with stats exists; the boolean passed
                // is whether this collector's selector equals CameraSelector.c.
                AppContext.getCurrentUser()?.stats?.trackPictureTaken(
                    cameraController.hostActivity,
                    selector == CameraSelector.c
                )
            }

            is CameraErrorEvent -> {
                Logger.error(
                    CameraHandler.TAG,
                    "Error while using the camera: "
                            + event.error,
                    event.error
                )
            }

            is FlashModeChangedEvent -> {
                Logger.info(
                    CameraController2.TAG,
                    "Camera: Flash mode changed to " + event.flashMode
                )
            }

            is CameraOpenedEvent -> {
                Logger.info(CameraController2.TAG, "Camera: opened.")
                cameraController.onCameraOpened()
                // The preview resume runs on the main dispatcher because it updates the host
                // activity's UI, and only after onCameraOpened has returned.
                withContext(Dispatchers.Main) {
                    PreviewResumeTask(cameraController).invoke()
                }
            }

            is CameraClosedEvent -> {
                Logger.info(CameraController2.TAG, "Camera: closed.")
            }

            is CaptureStartedEvent -> {
                Logger.info(CameraController2.TAG, "Camera: capturing started")
            }

            is CaptureCanceledEvent -> {
                Logger.info(
                    CameraController2.TAG,
                    "Camera: user canceled video capturing"
                )
            }

            is CaptureDoneEvent -> {
                Logger.info(CameraController2.TAG, "Camera: capturing done successfully")
                AppContext.getCurrentUser()?.stats?.trackCaptureDone(
                    cameraController.hostActivity,
                    selector == CameraSelector.c
                )
            }
        }
        // Every event reaches the flow whichever branch ran, and only after its handling
        // completes, so flow collectors see events after their side effects.
        CameraController2.getEventFlow(cameraController).emit(event)
    }
}
