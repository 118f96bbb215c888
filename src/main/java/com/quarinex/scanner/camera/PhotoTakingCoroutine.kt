package com.quarinex.scanner.camera

import java.util.concurrent.CancellationException

/**
 * This class is responsible for taking pictures.
 * It needs a reference to the camera and the camera state to do its work.
 *
 * @param camera The camera instance this coroutine belongs to.
 * @param cameraState The camera state object. Needed to take the picture.
 */
internal class PhotoTakingCoroutine(
    private val camera: Camera,
    private val cameraState: CameraStatePreviewStarted,
) {

    suspend operator fun invoke(): LazyBitmap {
        try {
            return camera.captureImage(cameraState.previewView)
        } catch (e: Exception) {
            // Cancellation is rethrown unchanged so coroutine cancellation is never wrapped as a
            // photo error.
            when (e) {
                is CancellationException -> throw e
                else -> {
                    // A capture failure from an inactive camera ends the call as a cancellation,
                    // not as an error.
                    if (camera.isCameraNotActive(e)) {
                        throw CancellationException("Camera is not active.")
                    }
                    throw CameraException.PhotoTakingException(e)
                }
            }
        }
    }
}
