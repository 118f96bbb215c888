/*
 * Forwards one video capture event to the camera's videoEvents through its suspending emit.
 */
package com.quarinex.scanner.camera

internal class EmitVideoEventTask(private val camera: Camera) {
    suspend operator fun invoke(event: CameraEvent.VideoCaptureEvent) {
        camera.videoEvents.emit(event)
    }
}
