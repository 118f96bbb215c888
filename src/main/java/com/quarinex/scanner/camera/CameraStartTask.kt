/*
 * Suspending wrapper that starts the given camera when invoked.
 */
package com.quarinex.scanner.camera

internal class CameraStartTask(private val camera: Camera) {
    suspend operator fun invoke() {
        camera.start()
    }
}
