/*
 * Suspends until the wrapped video recording task completes and returns its result.
 */
package com.quarinex.scanner.camera

import kotlinx.coroutines.CoroutineScope

internal class AwaitRecordingTask(private val task: Camera.VideoRecordingTask) {
    suspend operator fun invoke(scope: CoroutineScope) =
        task.await()
}
