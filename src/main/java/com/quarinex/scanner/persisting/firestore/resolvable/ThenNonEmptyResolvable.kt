/*
 * Resolves the source, throws UnexpectedEmptyDocument carrying doc when the result is null, and
 * otherwise passes the value through the suspending transform.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.persisting.firestore.UnexpectedEmptyDocument
import com.quarinex.scanner.utils.UriOrResolved

/**
 * Throws an exception if the source resolves to null.
 */
internal class ThenNonEmptyResolvable<T>(
    private val source: Resolvable<*>,
    private val transform: suspend (Any) -> T,
    private val doc: DocumentReference?,
) : Resolvable<T> {

    override suspend fun resolve(): T {
        return transform(
            source.resolve() ?: throw UnexpectedEmptyDocument(doc)
        )
    }

    override suspend fun toUri(): Uri? = null
    /**
     * Because toUri always returns null, this resolves right away and wraps the transformed result
     * instead of offering a URI.
     */
    override suspend fun toUriOrResolve(): UriOrResolved<T> = UriOrResolved.Resolved(resolve())
}
