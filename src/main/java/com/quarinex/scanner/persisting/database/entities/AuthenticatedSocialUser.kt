package com.quarinex.scanner.persisting.database.entities

import android.content.Context
import android.graphics.Bitmap

import com.google.firebase.functions.FirebaseFunctionsException
import com.quarinex.scanner.persisting.database.InvalidPermissionForUpdate
import com.quarinex.scanner.persisting.database.IsOfflineError
import com.quarinex.scanner.persisting.database.Saveable

import java.util.Date

interface AuthenticatedSocialUser : SocialUser, Saveable {
    /**
     * The authenticated user already is the owning user, so no lookup or conversion is needed.
     */
    override fun owning(): AuthenticatedSocialUser {
        return this
    }

    /**
     * Narrowed to the owner-specific stats and gaming profile types.
     */
    override val stats: OwnUserStats

    override val gamingProfile: OwnGamingProfile

    var lastSeen: Date?

    /**
     * The user description of the owning user.
     */
    override var userDescription: String?

    /**
     * The visible name of the owning user.
     */
    override var displayName: String?

    val canEditProfile: Boolean
        get() {
            // Defaults to false. Implementations must override it to allow profile editing.
            return false
        }

    suspend fun loadFollowers(): List<SocialUser>

    // Accepts the given user as a follower.
    suspend fun acceptFollower(user: SocialUser)

    // Removes the user from the follower list
    suspend fun removeFollower(user: SocialUser)

    suspend fun uploadImage(image: Bitmap)

    @Throws(FirebaseFunctionsException::class, InvalidPermissionForUpdate::class, IsOfflineError::class)
    suspend fun changeImage(context: Context)

    /**
     * Reloads the data of this user.
     */
    suspend fun refresh()

    /**
     * Clears the cached data.
     */
    fun clearCache()

    suspend fun follow(user: UserEntityID)

    suspend fun unfollow(user: UserEntityID)

    suspend fun block(user: UserEntityID)

    suspend fun unblock(user: UserEntityID)

    suspend fun reloadStats()

    @Throws
    suspend fun signOut()
}
