/*
 * Waits the given number of milliseconds, then finalizes the wrapped recording task.
 */
package com.quarinex.scanner.camera

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedFinalizeTask(
    private val delayMillis: Long,
    private val task: Camera.VideoRecordingTask
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // delay is cancellable, so cancelling the caller during the wait means finalizeRecording
        // is never reached.
        delay(delayMillis)
        task.finalizeRecording()
    }
}
