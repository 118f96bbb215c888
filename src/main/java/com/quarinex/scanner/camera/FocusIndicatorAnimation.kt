/*
 * Shows tap-to-focus feedback. After 100 ms the indicator view is centered on the touch point and
 * the controller's focus indicator is started there; 500 ms later it is marked finished as
 * successful.
 */
package com.quarinex.scanner.camera

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlinx.coroutines.delay

internal class FocusIndicatorAnimation(
    private val event: MotionEvent,
    private val view: View,
    private val cameraController: CameraController2,
    private val layout: FrameLayout
) {
    suspend operator fun invoke() {
        try {
            val coords = PointF(event.x, event.y)
            delay(100L)
            // Center the indicator view on the touched point
            view.translationX = coords.x - view.width / 2
            view.translationY = coords.y - view.height / 2
            CameraController2.getFocusIndicator(cameraController).onFocusStarted(coords)
            delay(500L)
            CameraController2.getFocusIndicator(cameraController).onFocusFinished(true, coords)
        } finally {
            // Runs even if the coroutine is cancelled during either delay, so the layout's
            // animation is cleared on every exit.
            layout.clearAnimation()
        }
    }
}
