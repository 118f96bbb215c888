package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.dbobjects.DBObjectProperties
import com.quarinex.scanner.persisting.firestore.dbobjects.DBObjectWithPropertyType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * An interface for a [Resolvable] object that contains [FirebaseProperties].
 * The [FirebaseObjectResolvable] basically acts as a pointer to a [dbObjectClass].
 *
 * *The [FirebasePropertyResolvable] should point to the properties of the [dbObjectClass]!*
 */
interface FirebaseObjectResolvable<P : DBObjectProperties, T : DBObjectWithPropertyType<P>> :
    FirebaseResolvable<T> {
    /** This property should resolve the [FirebasePropertyResolvable] to the [DBObjects][dbObjectClass] properties.  */
    val propertyResolver: FirebasePropertyResolvable<P>

    /**
     * Must be the same P that propertyResolver resolves to, because propertiesToObject takes a P
     * and builds the T.
     */
    val targetPropertyClass: Class<P>
    override suspend fun exists(): Boolean
    /**
     * The object has no document of its own; it reuses the one of propertyResolver, so both always
     * point to the same document.
     */
    override val dbDocument: DocumentReference
        get() = propertyResolver.dbDocument

    /**
     * Resolves to the full object T, while propertyResolver resolves only its properties P.
     */
    override suspend fun resolve(): T?
    override fun resolveAsTask(scope: CoroutineScope): Task<T?>
    /**
     * Emits values of the object type T, not the property type P.
     */
    fun remoteUpdateFlow(): Flow<T>

    /**
     * Saves the [data] which can either contain some or all fields of the [T] or simply an instance [T]
     * into the resolvable document.
     *
     * Note that the behavior of this method depends on the optional parameter [merge]:
     *  - If set to `true` this is just an alternative to [ParcelableResolvable.update];
     *  all fields get written even if the document does not exist.
     *
     * - If set to `false`, no missing field in [T] gets written,
     * resulting in such fields getting deleted in the database (which is equivalent to the case if T is serialized normal).
     * If the document does not exist, the save process will fail.
     *
     * By default, [merge] is `false`.
     * @param data The data to be saved, can either be a Map, or an instance of T
     * @param merge Whether to merge the [data] into the existing document.
     */
    suspend fun setData(data: Any, merge: Boolean = false): Unit?

    /** This is only relevant for MapResolvables  */
    override fun toUriTask(scope: CoroutineScope): Task<Uri?>

    /** This is only relevant for ValueResolvables  */
    override suspend fun toUri(): Uri?

    /**
     * @return An `[Uri]` object if its a [MapResolvables][com.quarinex.scanner.persisting.database.resolvable.MapResolvable]
     * That points directly to a value. Otherwise, the uri's will be created asynchronously from resolvables.
     */
    override suspend fun toUriOrResolve(): Any?

    fun propertiesToObject(properties: P): T
    /**
     * Nullable Boolean; per the FirebaseResolvable contract, false when other is not a
     * FirebaseResolvable.
     */
    override fun resolvesTo(other: Any): Boolean?
}
