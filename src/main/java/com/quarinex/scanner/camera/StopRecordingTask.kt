/*
 * Logs that the recording is finishing, then calls n() on the recording held in the shared
 * reference.
 */
package com.quarinex.scanner.camera

import androidx.camera.video.Recording
import com.quarinex.scanner.utils.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class StopRecordingTask(private val recording: Ref.ObjectRef<Recording>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        Logger.d(TAG, "Recording is getting finished")
        // element is read at call time, so a recording stored after construction is still used; a
        // null element skips the call.
        recording.element?.n()
    }
}
