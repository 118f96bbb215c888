package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.dbobjects.DBProperties

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * An interface for the references wrapping the properties of DBObject.
 *
 * @param T The class to resolve to.
 */
interface FirebasePropertyResolvable<T : DBProperties> : FirebaseResolvable<T> {
    /** Lets other implementations know what type the references target object is.  */
    val targetClass: Class<T>
    /**
     * Unlike FirebaseObjectResolvable, this has no default, so each implementation must supply the
     * document itself.
     */
    override val dbDocument: DocumentReference
    override suspend fun resolve(): T?
    override fun resolveAsTask(scope: CoroutineScope): Task<T?>
    fun remoteUpdateFlow(): Flow<T>
    override fun toUriTask(scope: CoroutineScope): Task<Uri?>

    /**
     * Checks existence without returning a T.
     */
    override suspend fun exists(): Boolean
    override suspend fun toUri(): Uri?
    override suspend fun toUriOrResolve(): Any?
    override fun resolvesTo(other: Any): Boolean?
}
