/*
 * Waits for the deferred to complete, then re-enables the capture button, reports capture
 * completion to the controller and refreshes the host UI, in that order.
 */
package com.quarinex.scanner.camera

import kotlinx.coroutines.CompletableDeferred

internal class EnableAfterJoinTask(
    private val deferred: CompletableDeferred<Unit>,
    private val cameraController: CameraController2
) {
    suspend operator fun invoke() {
        deferred.join()
        CameraController2.getCaptureButton(cameraController).isEnabled = true
        CameraController2.onCaptureCompleted(cameraController)
        cameraController.hostActivity.updateUi()
    }
}
