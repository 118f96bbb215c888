package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable

import kotlinx.coroutines.CoroutineScope

/**
 * An interface for parcelable database references, which then only reference the object itself.
 * This way, the object does not have to contain the database instances but is simply a data class.
 *
 * This class is implemented by [FirebaseObjectResolvable] and [FirebasePropertyResolvable]. The latter should be used
 * in an [ParcelableDocument] and will be the implementation which operates with Firebase Firestore. Furthermore, its generic
 * param has to match the [FirebaseObjectResolvable] property type.
 *
 * @param T The class that represents the underlying database document
 */
interface FirebaseResolvable<T> : ParcelableResolvable<T> {
    /**
     * The [DocumentReference] to the represented object.
     */
    val dbDocument: DocumentReference

    /**
     * Resolves the [DBObjects][dbObjectClass] document. If your property
     * class with CRUD support is also fetching the children of the object (like list of properties,
     * which might be objects as well), then this should be the only moment, where the app fetches remote data.
     * It should resolve the whole object and all it's properties with their properties and so on, if this method is called once.
     */
    override suspend fun resolve(): T?

    /**
     * @see .resolve
     */
    fun resolveAsTask(scope: CoroutineScope): Task<T?>

    /**
     * @return `true` if the referenced object exists in the database.
     */
    suspend fun exists(): Boolean

    /** This is only relevant for [MapResolvable][com.quarinex.scanner.persisting.database.resolvable.MapResolvable]s  */
    fun toUriTask(scope: CoroutineScope): Task<Uri?>

    /** This is only relevant for [ValueResolvable][com.quarinex.scanner.persisting.database.resolvable.ValueResolvable]s  */
    override suspend fun toUri(): Uri?

    /**
     * Resolves the DBDocument or Map path asynchronously and returns a corresponding `Uri` object.
     * If the resolvable points to a value (e.g. a string) it returns a `Uri` object.
     * If it points to a document, the return depends on the implementation,
     * but it will be mostly a `Uri` object of type Uri.UriMap.
     *
     * @return The `Uri` object of the reference.
     */
    override suspend fun toUriOrResolve(): Any?

    /**
     * Checks if the current [FirebaseResolvable] resolves to the same document (or collection),
     * that [other] points to. This is done by checking both firebase references.
     * @return `true` if both reference equal, `false` if not or if [other] is not a [FirebaseResolvable].
     */
    override fun resolvesTo(other: Any): Boolean?
}
