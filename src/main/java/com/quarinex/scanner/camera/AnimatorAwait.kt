/*
 * Starts an AnimatorSet and suspends until its listener, which holds the continuation and a
 * deferred, lets the coroutine resume. The deferred itself is returned.
 */
package com.quarinex.scanner.camera

import android.animation.AnimatorSet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun AnimatorSet.awaitAnimator() = awaitAnimatorSet()

private suspend fun AnimatorSet.awaitAnimatorSet() = coroutineScope {
    val completedFlag = CompletableDeferred<Unit>()
    suspendCancellableCoroutine<Unit> { cont ->
        addListener(AnimatorAwaitListener(cont, completedFlag))
        // Cancelling the waiting coroutine also cancels the running animation.
        cont.invokeOnCancellation { cancel() }
        start()
    }
    completedFlag
}
