/*
 * Groups camera failures into one sealed Exception hierarchy so callers can match exhaustively;
 * each data-class case passes either a wrapped cause or a composed message to a private base
 * constructor.
 */
package com.quarinex.scanner.camera

/**
 * All exceptions that can be thrown by the camera will be wrapped in this class.
 */
sealed class CameraException : Exception {
    private constructor() : super()
    private constructor(message: String) : super(message)
    private constructor(cause: Throwable) : super(cause)

    data class CameraInitializationFailed(val exception: Exception) : CameraException(exception)
    /**
     * The cause is both overridden and folded into the message, so a null cause shows as the text
     * null, e.g. "Stop failed: 3. null".
     */
    data class VideoRecordingException(val msg: String, val errorCode: Int, override val cause: Throwable?) :
        CameraException("$msg: $errorCode. $cause")

    data class VideoCaptureUnsupported(val exception: Exception) : CameraException(exception)
    data class CannotChangeDuringCapturing(val msg: String) : CameraException("Cannot do this during capture mode: $msg")
    data class PhotoTakingException(val exception: Exception) : CameraException(exception)
}
