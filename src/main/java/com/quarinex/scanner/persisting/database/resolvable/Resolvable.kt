package com.quarinex.scanner.persisting.database.resolvable

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.quarinex.scanner.utils.UriOrResolved
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.asTask

/**
 * Something that can resolve to a value of [Target], but not synchronously.
 * The actual resolving is done via [resolve].
 */
interface Resolvable<Target> {

    /**
     * Returns whether the resolvable resolves to [obj], or null if this is unknown.
     *
     * Implementors can override this function to provide runtime type information about the
     * resolvable.
     *
     * By default, this function returns null.
     */
    fun resolvesTo(obj: Any): Boolean? {
        // Null means "unknown", not "no". Callers must not treat it as false; only an explicit
        // true or false from an override is a real answer.
        return null
    }

    /**
     * Resolves the resolvable.
     *
     * @return the resolved value.
     */
    suspend fun resolve(): Target

    /**
     * Resolves the resolvable as a task.
     *
     * @param scope The coroutine scope to use for resolving the resolvable.
     * @return A task that will be completed when the resolvable is resolved.
     */
    fun resolveAsTask(scope: CoroutineScope): Task<Target> = scope.async { resolve() }.asTask()

    /**
     * Returns the [Uri] of the resolvable, or null if it has none.
     */
    suspend fun toUri(): Uri?

    // Returns the URI if there is one, otherwise the resolved value.
    suspend fun toUriOrResolve(): UriOrResolved<Target> =
        toUri()?.let { UriOrResolved.UriResult(it) } ?: UriOrResolved.BitmapResult(resolve())


    /**
     * Returns a task that resolves to the URI of the item.
     *
     * @param scope The coroutine scope to use for getting the URI.
     * @return A task that will be completed with the URI of the item.
     */
    fun toUriTask(scope: CoroutineScope): Task<Uri?> {
        // toUri runs inside the given scope. A thrown error or a cancelled scope shows up as a
        // failed or cancelled task rather than being thrown here. A resolvable without a URI
        // completes the task with null.
        return scope.async { toUri() }.asTask()
    }
}
