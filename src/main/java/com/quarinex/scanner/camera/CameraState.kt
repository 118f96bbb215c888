package com.quarinex.scanner.camera

import androidx.camera.view.PreviewView

/**
 * Interface implemented by all states a camera can be in. The camera states are used
 * to determine what actions can currently be performed with the camera and in what state
 * the camera is.
 */
sealed interface CameraState {
    var state: CameraMode
    /**
     * By default a state has no preview view and is not capturing.
     */
    val previewView: PreviewView?
        get() = null
    val isCapturing: Boolean
        get() = false
}
