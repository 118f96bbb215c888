/*
 * Refreshes the host activity's UI without checking camera state.
 */
package com.quarinex.scanner.camera

internal class PreviewStopTask(private val cameraController: CameraController2) {
    suspend operator fun invoke() {
        cameraController.hostActivity.updateUi()
    }
}
