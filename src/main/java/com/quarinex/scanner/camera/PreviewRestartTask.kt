/*
 * Refreshes the host activity's UI, but only while the camera is open.
 */
package com.quarinex.scanner.camera

internal class PreviewRestartTask(private val cameraController: CameraController2) {
    suspend operator fun invoke() {
        if (cameraController.camera.isOpen) {
            cameraController.hostActivity.updateUi()
        }
    }
}
