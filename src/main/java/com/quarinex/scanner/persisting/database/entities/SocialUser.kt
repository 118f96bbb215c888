package com.quarinex.scanner.persisting.database.entities

import android.content.Context

import app.breed.Breed

import com.google.firebase.functions.FirebaseFunctionsException
import com.quarinex.scanner.persisting.database.InvalidPermissionForUpdate
import com.quarinex.scanner.persisting.database.IsOfflineError
import com.quarinex.scanner.persisting.database.LoginOnlyFeature
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.database.resolvable.ParcelableUserEntityResolvable

import com.quarinex.scanner.gui.BaseBanner
import h4.PostFilter
import h4.SortOrder
import h4.Util

import kotlinx.coroutines.flow.Flow

interface SocialUser : UserEntityID {

    override val id: String

    /**
     * The visible name of the user.
     */
    val displayName: String?

    /**
     * Checks if the user is anonymous.
     */
    fun isAnonymous(): Boolean

    /**
     * The image resolvable representing this user's profile picture.
     */
    fun getImage(context: Context): ParcelableResolvable<SiwaluImage>

    /**
     * Gets all posts that are made by this user.
     */
    fun posts(
        orders: Array<OrderAction>,
        filters: Array<PostFilter>,
    ): Paginator

    /**
     * Gets all followers of this user.
     */
    fun followers(): Paginator

    /**
     * Gets all users this user is currently following.
     */
    fun following(): Paginator

    /**
     * Checks the follow status for the given user.
     */
    @Throws(IsOfflineError::class)
    suspend fun isFollowing(user: SocialUser): Boolean

    /**
     * Reports this user.
     */
    @Throws(FirebaseFunctionsException::class, InvalidPermissionForUpdate::class, IsOfflineError::class, LoginOnlyFeature::class)
    suspend fun reportThisUser(user: SocialUser, reason: String?)

    /**
     * The description of the user.
     */
    val userDescription: String?

    /**
     * The users profile stats.
     */
    val stats: UserStats

    /**
     * Return the gimmick breed for this user
     */
    fun getGimmickBreedKey(): String
    /**
     * Resolved from the key through Util.breedForKey each time it is called.
     */
    fun getGimmickBreed(): Breed {
        return Util.breedForKey(getGimmickBreedKey())
    }

    /**
     * The users gaming profile.
     */
    val gamingProfile: GamingProfile

    /**
     * Paginates the posts of the users in the Following segment.
     */
    fun followingPosts(
        banner: BaseBanner,
        orders: Array<OrderAction> = arrayOf(OrderAction.CreateOrder(SortOrder.Desc))
    ): Paginator

    /**
     * The follow statistics.
     */
    suspend fun followStatistic(): FollowStatistic

    /**
     * Register a change listener that calls the update events of this user.
     */
    fun updateFlow(): Flow<EntityChangeFlowEvent<SocialUser>>

    /**
     * Register a change listener for change events in the following list.
     */
    fun followingPostChangeFlow(): Flow<Pair<DatabaseChangeType, AuthenticatedSocialUser>>

    /**
     * Register a change listener for statistic changes.
     */
    fun followStatisticFlow(): Flow<FollowStatistic>


    /**
     * Returns a parcelable handle to this user instead of the loaded object itself.
     */
    fun asResolvable(): ParcelableUserEntityResolvable<SocialUser>

    /**
     * Cast to a authenticated social user if this user is the owning user.
     */
    fun owning(): AuthenticatedSocialUser

    @Throws
    suspend fun adminFunctions(): AdminFunctions

    /**
     * Format is "name (id)", with ", anonymous" added inside the parentheses for anonymous users.
     * For example "Max (u1, anonymous)". A null displayName is printed as "null".
     */
    fun infoString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("${this.displayName} (${this.id}")
        if (this.isAnonymous()) {
            stringBuilder.append(", anonymous")
        }
        stringBuilder.append(")")
        return stringBuilder.toString()
    }
}
