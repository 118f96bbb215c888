/*
 * Presents a Firestore user record together with its database as a SocialUser. Plain fields are
 * read straight from user.properties. Follow lists, posts, statistics, reports and admin functions
 * go through extension calls on a DocumentResolvable built from the user's id, or through
 * FirestoreDatabase methods. updateFlow merges remote document changes with the database's local
 * updates. Parceling writes the record and then the database, and both creators read them back in
 * that order; the nested UserResolvable loads nothing until resolve is called.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.functions.FirebaseFunctionsException
import com.quarinex.scanner.persisting.database.InvalidPermissionForUpdate
import com.quarinex.scanner.persisting.database.IsOfflineError
import com.quarinex.scanner.persisting.database.LoginOnlyFeature
import com.quarinex.scanner.persisting.database.entities.AuthenticatedSocialUser
import com.quarinex.scanner.persisting.database.entities.GamingProfile
import com.quarinex.scanner.persisting.database.entities.OrderAction
import com.quarinex.scanner.persisting.database.entities.SocialUser
import com.quarinex.scanner.persisting.database.entities.UserAdministrationFunctions
import com.quarinex.scanner.persisting.database.entities.UserStats
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.database.resolvable.ParcelableUserEntityResolvable
import com.quarinex.scanner.persisting.firestore.database.FirestoreDatabase
import com.quarinex.scanner.persisting.firestore.dbobjects.UserDBObject
import com.quarinex.scanner.persisting.firestore.extensions.colorAsInt
import com.quarinex.scanner.persisting.firestore.extensions.followStatistic
import com.quarinex.scanner.persisting.firestore.extensions.followers
import com.quarinex.scanner.persisting.firestore.extensions.following
import com.quarinex.scanner.persisting.firestore.extensions.followingPosts
import com.quarinex.scanner.persisting.firestore.extensions.isFollowing
import com.quarinex.scanner.persisting.firestore.extensions.imageResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.DocumentResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.FirebaseResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.Resolvables
import com.quarinex.scanner.persisting.firestore.resolvable.report
import social.BaseBanner
import social.FollowStatistic
import social.PostType
import app.recognition.OwnAchievementFactory
import pagination.asDbListWithRef
import resolvables.asUserEntityResolvable
import session.AppContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class UserWrapper(
    val user: UserDBObject,
    val db: FirestoreDatabase
) : SocialUser, Parcelable {

    override val userDescription: String?
        get() = user.properties.userDescription

    /**
     * Each access builds a fresh profile around a FirestoreUser of this wrapper's user and
     * database. Nothing is cached here.
     */
    override val gamingProfile: GamingProfile
        get() = UserGamingProfile(FirestoreUser(user, db))


    /**
     * This is a getter, so every access builds a new DocumentResolvable over user.id; the follow,
     * post, report and admin calls below each get their own instance.
     */
    val userID get() = DocumentResolvable(user.id)
    override val id get() = user.id
    override val displayName get() = user.properties.displayName
    override fun getImage(ctx: Context): ParcelableResolvable<Bitmap?>? =
        user.properties.profileImage.imageResolvable(db.taskManager, ctx)
    val profileImageColor: Int get() = user.properties.profileImage.colorAsInt()
    override val gimmickBreedKey get() = user.properties.gimmickBreedKey

    /**
     * A null cached flag counts as not anonymous.
     */
    override fun isAnonymous() = user.properties.oneOfTheAnonymousCached ?: false

    /**
     * Each list entry is wrapped with this wrapper, so resolved users reuse this wrapper's db.
     */
    override fun following() = userID.following().asDbListWithRef { FollowingResolvable(it, this) }

    override fun followers() = userID.followers().asDbListWithRef { FollowersResolvable(it, this) }

    /**
     * The user's paginator for posts. This paginator will return posts in the order defined by [orderBy]
     * and will only return posts of the types defined in [typeFilter].
     */
    override fun posts(vararg orderBy: OrderAction, typeFilter: Array<PostType>) =
        db.postsOfUser(userID, *orderBy, typesToFilter = typeFilter.toList())

    /**
     * One-shot read through the document extension, while followStatisticFlow keeps emitting from
     * the database by id.
     */
    override suspend fun followStatistic() = userID.followStatistic()
    override fun followStatisticFlow(): Flow<FollowStatistic> = db.userFollowUpdateFlow(id)


    @Throws(IsOfflineError::class)
    override suspend fun isFollowing(user: SocialUser) = userID.isFollowing(user.id)

    override fun followingPostChangeFlow() =
        this.db.followingHasChangeStream(id)

    /**
     * The banner is turned into a date cutoff before the query; orderBy is passed on as the whole
     * array.
     */
    override fun followingPosts(limitAge: BaseBanner, vararg orderBy: OrderAction) =
        userID.followingPosts(
            db,
            limitAge = limitAge.asDate(),
            orderBy = orderBy
        )

    /**
     * Reports this user for inappropriate content.
     */
    @Throws(
        FirebaseFunctionsException::class,
        InvalidPermissionForUpdate::class,
        IsOfflineError::class,
        LoginOnlyFeature::class
    )
    /**
     * As in isFollowing, the parameter shadows the user field, so user.id is the passed user's id.
     */
    override suspend fun reportThisUser(user: SocialUser, comment: String) {
        userID.report(db, user.id, comment)
    }

    /**
     * Without rights for the current user this returns null; otherwise the rights found are handed
     * to the admin functions for this user.
     */
    override suspend fun adminFunctions(): UserAdministrationFunctions? {
        val adminRights = db.rightOfCurrentUser()
        return adminRights?.let {
            userID.adminFunctions(db, it)
        }
    }

    // Only the currently logged-in user can be owned.
    override fun owning(): AuthenticatedSocialUser? {
        // Only matches when the app context exists and its id equals this user's id; a missing
        // context or a different id yields null.
        if (AppContext.getInstance()?.id == id) {
            return AppContext.getInstance()?.let {
                OwnAchievementFactory.create(it, db)
            }
        } else return null
    }

    // Remote changes of the user document merged with the local updates of this user.
    override fun updateFlow(): Flow<SocialUser> = flowOf(
        userID.remoteUpdateFlow().map {
            // Each remote snapshot becomes a new wrapper on the same db; flattenMerge collects
            // both flows at once, so emissions interleave in arrival order.
            UserWrapper(it, db)
        },
        db.updateFlowOfUser(id)
    ).flattenMerge()

    /**
     * Like gamingProfile, this is rebuilt on each access around a new FirestoreUser.
     */
    override val stats: UserStats get() = FirestoreUserStats(FirestoreUser(user, db))

    /**
     * The resolvable keeps only the id and db, so it can be parceled without the loaded record.
     */
    override fun asResolvable(): ParcelableUserEntityResolvable<UserWrapper> =
        Resolvables.mustHave(UserResolvable(userID, db)).asUserEntityResolvable(userID.id)

    override fun toString() = user.toString()

    override fun describeContents(): Int = 0

    /**
     * The record is written before the database, and FirestoreSocialUserCreator reads them in that
     * order. Swapping either side would misread the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        user.writeToParcel(dest, flags)
        FirestoreDatabase.DatabaseParcelSerializer.write(db, dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = FirestoreSocialUserCreator()
    }

    class FirestoreSocialUserCreator : Parcelable.Creator<UserWrapper?> {
        override fun createFromParcel(parcel: Parcel): UserWrapper? {
            return UserWrapper(
                    UserDBObject.CREATOR.createFromParcel(parcel),
                    FirestoreDatabase.DatabaseParcelSerializer.create(parcel)
            )
        }

        override fun newArray(size: Int): Array<UserWrapper?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Holds only a document id and the database. The record is fetched when resolve runs, and only
     * then wrapped as a UserWrapper.
     */
    class UserResolvable(val id: DocumentResolvable, val db: FirestoreDatabase) :
        FirebaseResolvable<UserWrapper> {

        override val dbDocument: DocumentReference get() = id.dbDocument

        override suspend fun resolve(): UserWrapper? {
            val resolvedId = id.resolve()
            // A record that resolves to null gives null rather than a wrapper.
            return resolvedId?.let {
                UserWrapper(it, db)
            }
        }

        /**
         * User resolvables have no URI form.
         */
        override suspend fun toUri(): Uri? = null

        override fun describeContents(): Int = 0

        /**
         * The id is written before the database; UserIdResolvableCreator reads them back in the
         * same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            id.writeToParcel(dest, flags)
            FirestoreDatabase.DatabaseParcelSerializer.write(db, dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR = UserIdResolvableCreator()
        }

        class UserIdResolvableCreator : Parcelable.Creator<UserResolvable?> {
            override fun createFromParcel(parcel: Parcel): UserResolvable? {
                return UserResolvable(
                        DocumentResolvable.CREATOR.createFromParcel(parcel),
                        FirestoreDatabase.DatabaseParcelSerializer.create(parcel)
                )
            }

            override fun newArray(size: Int): Array<UserResolvable?> {
                return arrayOfNulls(size)
            }
        }
    }

}
