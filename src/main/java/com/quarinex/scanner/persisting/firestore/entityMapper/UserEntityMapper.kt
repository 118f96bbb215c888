/*
 * Maps CurrentUser to and from Firestore documents. Saving converts a user with asDBObject.
 * Loading goes through createResolvable, which wraps a DocumentResolvable for the document key in
 * a UserResolvable, so the fetched UserDBObject is turned into a CurrentUser. The collection key
 * passed to createResolvable is ignored.
 */
package com.quarinex.scanner.persisting.firestore.entityMapper

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.persisting.firestore.CollectionKey
import com.quarinex.scanner.persisting.firestore.EntityMapper
import com.quarinex.scanner.persisting.firestore.dbobjects.UserDBObject
import com.quarinex.scanner.persisting.firestore.resolvable.DocumentResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.FirebaseResolvable
import com.quarinex.scanner.persisting.firestore.unitPair
import users.CurrentUser

class UserEntityMapper: ResolvableEntityMapper<CurrentUser, UserDBObject> {

    class UserResolvable(private val firebaseResolvable: FirebaseResolvable<UserDBObject>): Resolvable<CurrentUser> {


        val dbDocument get() = firebaseResolvable.dbDocument

        /**
         * Yields null when the underlying document resolves to null, and otherwise builds a
         * CurrentUser from the stored object.
         */
        override suspend fun resolve(): CurrentUser? {
            return firebaseResolvable.resolve()?.let {
                CurrentUser(it)
            }
        }

        /**
         * Users have no URI form here, so this always returns null.
         */
        override suspend fun toUri(): Uri? {
            return null
        }
    }

    override fun createResolvable(collKey: CollectionKey, docKey: String): Resolvable<CurrentUser> {
        return UserResolvable(
            DocumentResolvable(docKey)
        )
    }

    override fun entityToFirebase(user: CurrentUser): UserDBObject {
        return user.asDBObject()
    }

    /**
     * Wraps the single user id with unitPair and hands it to the inherited load overload.
     */
    fun load(userID: String, listener: EntityMapper.OnLoadingCompletionListener<CurrentUser>) {
        load(unitPair(userID), listener)
    }

    /**
     * Only delegates to the inherited save; the conversion happens in entityToFirebase.
     */
    override fun save(user: CurrentUser): Task<Void> {
        return super.save(user)
    }

}
