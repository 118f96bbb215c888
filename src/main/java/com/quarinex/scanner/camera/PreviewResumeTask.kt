/*
 * Refreshes the host activity's UI; the event collector runs it on the main dispatcher.
 */
package com.quarinex.scanner.camera

internal class PreviewResumeTask(private val cameraController: CameraController2) {
    suspend operator fun invoke() {
        cameraController.hostActivity.updateUi()
    }
}
