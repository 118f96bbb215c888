/*
 * Returns true for every event except one that Camera.isFinalEvent reports as final.
 */
package com.quarinex.scanner.camera

internal class RecordingFinishedCheck {
    suspend operator fun invoke(event: CameraEvent.VideoCaptureEvent): Boolean =
        !Camera.isFinalEvent(event)
}
