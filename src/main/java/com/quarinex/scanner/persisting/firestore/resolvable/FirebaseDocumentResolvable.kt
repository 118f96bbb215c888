/*
 * Resolves one Firestore document, chosen by id, into a DBAdminInfo. Reads, existence checks and
 * live updates all go through a FirestoreDbPropertyResolvable on the same document. Its
 * DBAdminInfoProperties results are paired with the id by propertiesToObject. Writes go straight
 * to the document. The Task variants run the suspend calls in a scope the caller supplies.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.SetOptions
import com.quarinex.scanner.persisting.firestore.dbobjects.DBAdminInfo
import com.quarinex.scanner.persisting.firestore.dbobjects.DBAdminInfoProperties
import com.quarinex.scanner.utils.UriOrResolved
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.asTask
import kotlinx.coroutines.tasks.await
import kotlinx.parcelize.Parcelize

@Parcelize
class FirebaseDocumentResolvable(val id: String): FirebaseObjectResolvable<DBAdminInfoProperties, DBAdminInfo> {

    /**
     * Computed from id on every access, so no reference is cached.
     */
    override val dbDocument: DocumentReference
        get() = doc(id)
    override val targetPropertyClass: Class<DBAdminInfoProperties>
        get() = DBAdminInfoProperties::class.java

    override fun propertiesToObject(prop: DBAdminInfoProperties): DBAdminInfo {
        return DBAdminInfo(id, prop)
    }

    /**
     * A fresh resolver is built on every access; it holds only the document and the class, so
     * nothing is kept between calls.
     */
    override val propertyResolver: FirebasePropertyResolvable<DBAdminInfoProperties>
        get() = FirestoreDbPropertyResolvable(dbDocument, targetPropertyClass)

    override suspend fun resolve(): DBAdminInfo? = propertyResolver.resolve()?.let { propertiesToObject(it) }

    /**
     * Cancelling the scope also cancels the returned Task.
     */
    override fun resolveAsTask(scope: CoroutineScope): Task<DBAdminInfo?> = scope.async { resolve() }.asTask()

    override suspend fun exists(): Boolean = propertyResolver.exists()

    override fun remoteUpdateFlow(): Flow<DBAdminInfo> = propertyResolver.remoteUpdateFlow().map { propertiesToObject(it) }

    /**
     * Writes with set: merge keeps the fields missing in data, otherwise they are deleted.
     * The written task carries no result, so null is returned.
     */
    override suspend fun setData(data: Any, merge: Boolean): Unit? {
        (if (merge) dbDocument.set(data, SetOptions.merge()) else dbDocument.set(data)).await()
        return null
    }

    override fun toUriTask(scope: CoroutineScope): Task<Uri?> = scope.async { toUri() }.asTask()

    // A document object has no URI, so it is always resolved.
    override suspend fun toUri(): Uri? = null

    /**
     * Unlike toUri, this resolves the document and wraps the result, which may be null, in a
     * BitmapResult.
     */
    override suspend fun toUriOrResolve(): Any? = UriOrResolved.BitmapResult(resolve())

    /**
     * Returns false, never null, when other is not a FirebaseResolvable; a match needs an equal
     * document reference.
     */
    override fun resolvesTo(other: Any): Boolean? = other is FirebaseResolvable<*> && other.dbDocument == dbDocument

    fun asUserID(): DocumentResolvable {
        return DocumentResolvable(id)
    }
}
