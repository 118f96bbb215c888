/*
 * Adapts a parameterless suspend function to the scope-taking invoke shape and returns that
 * function's result.
 */
package com.quarinex.scanner.camera

import kotlinx.coroutines.CoroutineScope

internal class InvokeInScope(private val function: suspend () -> Any) {
    suspend operator fun invoke(scope: CoroutineScope) = function()
}
