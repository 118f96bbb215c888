/*
 * Rebinds the camera through the controller, passing false, unless the camera mode is AlwaysOn.
 */
package com.quarinex.scanner.camera

import androidx.camera.view.CameraController
import kotlinx.coroutines.CoroutineScope

internal class ResetCameraIfNeeded(
    private val camera: Camera,
    private val controller: CameraController
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val alwaysOn = camera.cameraMode() == CameraMode.AlwaysOn
        // cameraInfo must be present and its g() must return true; a null cameraInfo skips the
        // rebind.
        if (!alwaysOn && controller.cameraInfo?.g() == true) {
            camera.rebindCamera(controller, false)
        }
    }
}
