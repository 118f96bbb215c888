/*
 * Wraps a FirebaseResolvable, forwards its document reference, and maps its resolved value through
 * a suspending transform, null included; no URI is offered.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.resolvable.Resolvable

/**
 * Resolves the [source] and passes its result through [transform].
 */
internal class ThenResolvable<T>(
    val source: FirebaseResolvable<*>,
    val transform: suspend (Any?) -> T,

    ) : Resolvable<T> {
    /**
     * Read from source on each access and never cached.
     */
    val dbDocument: DocumentReference
        get() = source.dbDocument


    override suspend fun resolve(): T {
        return transform(
            source.resolve()
        )
    }

    override suspend fun toUri(): Uri? = null
}
