/*
 * Exposes a FirestoreUser's stored gaming profile as a GamingProfile. XP is read straight from the
 * stored properties, and GamingProfileExtensions computes the achievement lists on each access
 * from the profile, user data and database. asResolvable rebuilds the profile lazily: a
 * UserResolvable loads the user document, UserGamingProfileResolvable turns it into a profile, and
 * Resolvables.mustHave wraps the result.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import achievements.AchievementList
import android.net.Uri
import com.quarinex.scanner.persisting.database.entities.GamingProfile
import com.quarinex.scanner.persisting.database.entities.OwnGamingProfile
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.dbobjects.GamingProfileDB
import com.quarinex.scanner.persisting.firestore.extensions.GamingProfileExtensions
import com.quarinex.scanner.persisting.firestore.resolvable.DocumentResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.FirebaseResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.Resolvables
import kotlinx.parcelize.Parcelize

/**
 * The ID of a gaming profile is the same as the ID of the [user].
 */
internal class UserGamingProfile(val user: FirestoreUser): GamingProfile {

    override fun asResolvable(): ParcelableResolvable<GamingProfile> {
        return FirestoreUser.UserResolvable(DocumentResolvable(user.id), user.db).let {
            UserGamingProfileResolvable(it)
        }.let {
            Resolvables.mustHave(it)
        }
    }

    /**
     * Read through the user on every access, so it reflects the user's current properties.
     */
    val profile: GamingProfileDB get() = user.user.properties.gamingProfile
    override val totalXP: Int get() = profile.totalXP
    override val allAchievement: AchievementList get() = GamingProfileExtensions.allAchievements(profile, user.user, user.db)
    override val unlockedAchievements: AchievementList get() = GamingProfileExtensions.unlockedAchievements(profile, user.user, user.db)
    override val lockedAchievements: AchievementList get() = GamingProfileExtensions.lockedAchievements(profile, user.user, user.db)
    /**
     * Null whenever the user itself has no owned form.
     */
    override fun owned(): OwnGamingProfile? {
        return user.owning()?.gamingProfile
    }


    @Parcelize
    class UserGamingProfileResolvable(val id: FirestoreUser.UserResolvable): FirebaseResolvable<UserGamingProfile> {


        override val dbDocument get() = id.dbDocument
        /**
         * Null when the user document does not resolve.
         */
        override suspend fun resolve(): UserGamingProfile? {
            return id.resolve()?.let { UserGamingProfile(it) }
        }

        /**
         * Gaming profiles have no URI form here, so this always returns null.
         */
        override suspend fun toUri(): Uri? {
            return null
        }
    }

}
