package com.quarinex.scanner.camera

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

internal class CameraJobWaitTask(
    private val job: Job?,
    private val cameraController: CameraController2,
    private val mode: CameraMode
) {
    /**
     * With a null job the wait is skipped and the mode is still applied.
     */
    suspend operator fun invoke() {
        // A still running job is cancelled and awaited before the mode is applied
        job?.cancelAndJoin()
        cameraController.camera.setMode(mode)
    }
}
