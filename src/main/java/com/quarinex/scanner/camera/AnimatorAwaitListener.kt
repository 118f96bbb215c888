package com.quarinex.scanner.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.resume

/**
 * Resumes the waiting coroutine when the animation ends and marks it completed.
 */
class AnimatorAwaitListener(
    private val cont: CancellableContinuation<Unit>,
    private val completedFlag: CompletableDeferred<Unit>
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        completedFlag.complete(Unit)
        if (cont.isActive) cont.resume(Unit)
    }
}
