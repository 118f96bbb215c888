/*
 * Turns the entries of a user's followers list into SocialUser objects. Each entry loads its
 * Firestore user record on demand and converts it using the owning UserWrapper's database.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.entities.SocialUser
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.persisting.firestore.dbobjects.UserDBObject
import com.quarinex.scanner.persisting.firestore.resolvable.FirebaseResolvable

internal class FollowersResolvable(
    private val resolvable: FirebaseResolvable<UserDBObject>,
    private val userWrapper: UserWrapper
) : Resolvable<SocialUser> {

    val dbDocument: DocumentReference get() = resolvable.dbDocument

    /**
     * Returns null when the underlying record resolves to null; otherwise it converts the record
     * with userWrapper.db.
     */
    override suspend fun resolve(): SocialUser? {
        val userDBObject = this.resolvable.resolve()
        return userDBObject?.let {
            userDBObject.asDatabaseUser(userWrapper.db)
        }
    }

    /**
     * Followers entries have no URI form.
     */
    override suspend fun toUri(): Uri? = null
}
