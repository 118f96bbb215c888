/*
 * Runs a dog detector on one image in a background intent service and reports a yes/no answer
 * through a ResultReceiver. createIntent packs the image URI as a string together with the
 * receiver. onHandleIntent unpacks them and calls detectDog, then sends either resultSuccess with
 * a boolean extra or resultFailure with an empty bundle. detectSuspend wraps this round trip in a
 * cancellable coroutine: ResultReceiverCallback resumes it, and StopServiceOnError stops the
 * service on cancellation.
 */
package com.quarinex.scanner.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.quarinex.scanner.ai.siwalu.SiwaluDetector
import com.quarinex.scanner.exceptions.BitmapLoadingFailed
import com.quarinex.scanner.utils.ErrorLogger
import com.quarinex.scanner.utils.FileHandler
import com.quarinex.scanner.utils.Preconditions
import com.quarinex.scanner.utils.info
import com.quarinex.scanner.utils.logError
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.settings.BuildSettings
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Use this service when you only want to detect if an image contains a dog, and not the actual breed.
 */
class DetectorService(name: String) : IntentService(name) {
    /**
     * The platform creates services through a no-argument constructor, and this one passes TAG as
     * the worker thread name.
     */
    @Suppress("unused")
    constructor() : this(TAG)

    companion object {
        private val TAG = DetectorService::class.java.simpleName


        val extraImageSrc: String = "EXTRA_IMAGE_SRC"
        val extraResultReceiver: String = "EXTRA_RESULT_RECEIVER"

        // ResultReceiverCallback treats any code other than resultSuccess as failure.
        val resultSuccess = 100
        private val resultFailure = 200
        val extraResultDetection: String = "EXTRA_RESULT_DETECTION"
        // The URI is stored as a string, so onHandleIntent must turn it back with Uri.parse.
        fun createIntent(
            context: Context,
            imgUri: Uri,
            resultReceiver: ResultReceiver,
        ): Intent {
            val detectIntent = Intent(context, DetectorService::class.java)
            detectIntent.putExtra(extraImageSrc, imgUri.toString())
            detectIntent.putExtra(extraResultReceiver, resultReceiver)
            return detectIntent
        }

        /**
         * Awaits the result of the detection and stops the service when the coroutine is cancelled.
         */
        @Suppress("unused")
        suspend fun detectSuspend(context: Context, uri: Uri): Boolean {
            // Handler() binds to the calling thread's Looper, so the calling thread needs a Looper
            // and onReceiveResult runs on that thread.
            return suspendCancellableCoroutine { cont ->
                val handler = Handler()
                val resultReceiver = ResultReceiverCallback(cont, handler)
                val detectIntent = createIntent(context, uri, resultReceiver)
                context.startService(detectIntent)
                // If the coroutine is cancelled, the same intent is passed to stopService.
                cont.invokeOnCancellation(StopServiceOnError(context, detectIntent))
            }
        }
    }


    /**
     * A new detector is built on every call and closed by detectDog. Null means detection is
     * disabled by BuildSettings.
     */
    private fun createDetector(): SiwaluDetector? {
        if (!BuildSettings.getInstance().isEnabled) {
            return null
        }

        info(
            ErrorLogger.getTag(this@DetectorService),
            "Initializing the detector."
        )
        return SiwaluDetector()
    }

    /** Returns whether the image contains a dog with a confidence above 0.5. */
    fun detectDog(imgUri: Uri): Boolean {
        Preconditions.checkNotNull(imgUri)
        try {
            val originalBitmap = FileHandler.loadBitmap(imgUri)


            // Without a detector the image is treated as containing a dog.
            val dogsFound: Boolean = try {
                // With no detector, the elvis operator yields true, so every image counts as
                // containing a dog.
                createDetector()?.let { detector ->
                    try {
                        val rawDetectionResult = detector.detect(originalBitmap)

                        val dogDetections = rawDetectionResult.detections.filter { detection ->
                            detection.breed.species.isDog
                        }

                        // The comparison is strict. For example, detections of a dog at 0.5 and a
                        // cat at 0.9 give false, because the cat is filtered out and 0.5 is not
                        // above 0.5.
                        dogDetections.any { detection ->
                            detection.confidence > 0.5
                        }

                    } finally {
                        // The detector is closed in a finally block, so it is released even when
                        // detect throws.
                        detector.close()
                    }
                } ?: true
            } finally {
                // The bitmap is recycled on every path once detection ends, including when
                // detection is disabled.
                originalBitmap.recycle()
            }
            return dogsFound
        } catch (e: BitmapLoadingFailed) {
            // onHandleIntent catches this exception and reports resultFailure.
            throw IllegalArgumentException("The original image could not be loaded.", e)
        }

    }


    /**
     * A null intent, a missing image extra or a missing receiver returns without sending anything,
     * so a suspending caller keeps waiting until it is cancelled.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        val imageSrc = intent.getStringExtra(extraImageSrc) ?: return
        val uri = Uri.parse(imageSrc) ?: return
        intent.getParcelableExtra<ResultReceiver>(extraResultReceiver)?.let { resultReceiver ->

            val detectionResult: Result<Boolean> = try {
                Result.success(detectDog(uri))
            } catch (e: Exception) {
                logError(TAG, e)
                Result.failure(e)
            }
            if (detectionResult.isSuccess) {
                val bundle = Bundle()
                bundle.putBoolean(extraResultDetection, detectionResult.getOrThrow())
                resultReceiver.send(resultSuccess, bundle)
            } else {
                resultReceiver.send(resultFailure, Bundle.EMPTY)
            }
        }
    }

    private class ResultReceiverCallback(
        private val cont: CancellableContinuation<Boolean>,
        handler: Handler,
    ) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Results that arrive after cancellation are ignored, which avoids resuming an
            // already-completed continuation.
            if (cont.isActive) {
                if (resultCode == resultSuccess) {
                    cont.resume(resultData.getBoolean(extraResultDetection))
                } else {
                    cont.resumeWithException(RuntimeException("Failed to predict the breed."))
                }
            }
        }
    }

    /**
     * Registered as the cancellation handler, whose cause argument is ignored.
     */
    private class StopServiceOnError(
        private val context: Context,
        private val intent: Intent,
    ) : (Throwable?) -> Unit {
        fun stopServiceOnError(e: Throwable?) {
            this.context.stopService(this.intent)
        }

        override fun invoke(p1: Throwable?) {
            stopServiceOnError(p1)
        }
    }
}
