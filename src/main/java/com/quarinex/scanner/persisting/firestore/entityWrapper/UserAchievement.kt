/*
 * Presents one Challenge as an Achievement for a specific FirestoreUser. Static details come from
 * the challenge, while unlock state is read from the user's stored gaming profile, keyed by the
 * challenge id. Progress values exist only for a ProgressiveChallenge; other challenges throw. The
 * parcel holds the user followed by the challenge id.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import android.os.Parcel
import android.os.Parcelable
import com.quarinex.scanner.persisting.database.entities.Achievement
import com.quarinex.scanner.persisting.database.entities.OwnAchievement
import com.quarinex.scanner.persisting.firestore.database.FirestoreDatabase
import com.quarinex.scanner.persisting.firestore.dbobjects.DBAchievementProperties
import gaming.Achievement2
import gaming.Challenge
import gaming.ProgressiveChallenge
import java.util.Date
import app.recognition.OwnAchievementFactory
import users.AppContext

internal class UserAchievement(val user: FirestoreUser, val challenge: Challenge) : Achievement {

    private val db: FirestoreDatabase get() = user.db
    override val id: String get() = challenge.id
    override val xp: Int get() = challenge.xp
    override val isProgressive: Boolean get() = challenge is ProgressiveChallenge
    override val badgeIconKey get() = challenge.badgeIconKey
    override val title get() = challenge.title
    override val description get() = challenge.description
    override val sortPriority get() = challenge.sortPriority
    /**
     * Null when the user's unlockedAchievements map has no entry for this challenge id.
     */
    private val dbprops get() = user.user.properties.gamingProfile.unlockedAchievements[id] as DBAchievementProperties?
    override val unlockedDateTime: Date? get() = dbprops?.unlockedDateTime?.let { Date(it) }
    /**
     * An achievement counts as unlocked exactly when its stored properties carry an
     * unlockedDateTime.
     */
    override val isUnlocked: Boolean get() = unlockedDateTime != null

    /**
     * Throws IllegalArgumentException for non-progressive challenges. Because the elvis operator
     * covers the whole chain, it also throws when currentProgress returns null.
     */
    override val currentProgress: Double get() = (challenge as? ProgressiveChallenge)?.currentProgress(user)
        ?: throw IllegalArgumentException("challenge has to be non binary one")
    /**
     * The !! throws NullPointerException if a progressive challenge returns a null progress
     * string.
     */
    override val currentProgressString: String get() = ((challenge as? ProgressiveChallenge)
        ?: throw IllegalArgumentException("challenge has to be non binary one")).currentProgressString(user)!!
    override val maximumProgress: Double get() = (challenge as? ProgressiveChallenge)?.maximumProgress
        ?: throw IllegalArgumentException("challenge has to be non binary one")
    override val minimumProgress: Double get() = (challenge as? ProgressiveChallenge)?.minimumProgress
        ?: throw IllegalArgumentException("challenge has to be non binary one")

    /**
     * Returns null when there is no AppContext instance or no stored properties for this
     * achievement. Otherwise it wraps the challenge and properties in an Achievement2 and builds
     * the owned form with the user's database.
     */
    override fun owned(): OwnAchievement? {
        return AppContext.getInstance()?.let { appcon -> dbprops?.let { props ->
            OwnAchievementFactory.create(Achievement2(
                appcon,
                challenge,
                props,
            ),
                db,
            )
        } }
    }

    class UserAchievementCreator: Parcelable.Creator<UserAchievement> {
        override fun createFromParcel(parcel: Parcel): UserAchievement {
            // Must read the user before the challenge, mirroring writeToParcel.
            return UserAchievement(FirestoreUser.CREATOR.createFromParcel(parcel), ChallengeParceler.create(parcel))
        }
        override fun newArray(size: Int): Array<UserAchievement?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        user.writeToParcel(dest, flags)
        ChallengeParceler.apply { challenge.write(dest, flags) }
    }
    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAchievement> = UserAchievementCreator()
    }
}
