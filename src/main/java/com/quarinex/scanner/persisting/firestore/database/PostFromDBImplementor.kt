/*
 * Describes a Firestore-backed post that also serves as its own administration handle, along with
 * two parcelable resolvables. One turns a post document into a concrete post and the other turns a
 * user id into a database user, both using a FirebaseDb parcelled through FirebaseDb.Parceler.
 */
package com.quarinex.scanner.persisting.firestore.database

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.entities.ConcretePost
import com.quarinex.scanner.persisting.database.entities.Post
import com.quarinex.scanner.persisting.database.entities.PostAdministratingFunctions
import com.quarinex.scanner.persisting.database.entities.Report
import com.quarinex.scanner.persisting.database.entities.SocialUser
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.database.resolvable.ParcelableUserEntityResolvable
import com.quarinex.scanner.persisting.firestore.dbobjects.PostDbInner
import com.quarinex.scanner.persisting.firestore.entityWrapper.asDatabaseUser
import com.quarinex.scanner.persisting.firestore.resolvable.FirebaseResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.FirestoreUserResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.PostDocumentResolvable

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

interface PostFromDBImplementor: Post, PostAdministratingFunctions {
    val env: FirebaseEnvironment
    val inner: PostDbInner

    suspend fun block()

    suspend fun delete()

    suspend fun reports(): List<Report>

    /**
     * Returns this post as its admin functions only when SocialUser.contextUserIsAdmin() is true;
     * for any other context user the result is null, so callers must check it before calling
     * block, delete or reports.
     */
    override suspend fun adminFunctions() = if(SocialUser.contextUserIsAdmin()) this else null

    override fun updateFlow(): Flow<ConcretePost>

    @Parcelize
    @TypeParceler<FirebaseDb, FirebaseDb.Parceler>()
    class PostResolvable(
        val db: FirebaseDb,
        val id: PostDocumentResolvable
    ) : FirebaseResolvable<Post> {

        // Delegates to the wrapped document resolvable, so both refer to the same Firestore
        // document.
        override val dbDocument: DocumentReference
            get() = id.dbDocument

        // Yields null when the document resolves to null; otherwise the result is converted with
        // asConcretePost using this resolvable's db.
        override suspend fun resolve(): Post? {
            return id.resolve()?.let {
                asConcretePost(it, db)
            }
        }
    }

    override fun asResolvable(): ParcelableResolvable<*>



    @Parcelize
    @TypeParceler<FirebaseDb, FirebaseDb.Parceler>()
    class CreatorResolvable(override val id: String, val db: FirebaseDb): ParcelableUserEntityResolvable<SocialUser> {

        // Looks the user up by id through FirestoreUserResolvable and converts a found result with
        // asDatabaseUser(db); a user that is not found gives null.
        override suspend fun resolve(): SocialUser? =
        FirestoreUserResolvable(id).resolve()?.asDatabaseUser(db)
    }
}
