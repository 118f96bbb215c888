/*
 * Suspending wrapper that stops the controller's current camera when invoked.
 */
package com.quarinex.scanner.camera

internal class CameraStopTask(private val cameraController: CameraController2) {
    suspend operator fun invoke() {
        cameraController.camera.stop()
    }
}
