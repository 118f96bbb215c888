/*
 * Suspends until the wrapped recording task completes and returns its result, typed as a Uri.
 */
package com.quarinex.scanner.camera

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

internal class AwaitRecordingUriTask(private val task: Camera.VideoRecordingTask) {
    suspend operator fun invoke(scope: CoroutineScope): Uri =
        task.await()
}
