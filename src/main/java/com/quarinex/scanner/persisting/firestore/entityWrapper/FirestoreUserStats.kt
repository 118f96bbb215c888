package com.quarinex.scanner.persisting.firestore.entityWrapper

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.breed.Breed
import com.quarinex.scanner.persisting.database.entities.OwnUserStats
import com.quarinex.scanner.persisting.database.entities.ScannedBreedInfo
import com.quarinex.scanner.persisting.database.entities.UserStats
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.dbobjects.UserStatsDB
import com.quarinex.scanner.persisting.firestore.resolvable.DocumentResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.FirebaseResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.Resolvables

/**
 * The firestore user stats class. This class represents the user stats object stored in the UserDB object.
 */
private class FirestoreUserStats(val user: FirestoreUser) : UserStats {

    /**
     * Read through the user on every access rather than cached, so the values always follow the
     * user's current stats.
     */
    private val stats: UserStatsDB
        get() = user.user.properties.stats

    /**
     * A custom resolvable for a user stat object. Since the stats are stored in the user object itself, the resolvable
     * should use the user resolvable internally.
     */
    class UserStatsResolvable(val user: FirestoreUser.UserResolvable) : FirebaseResolvable<FirestoreUserStats> {

        override val dbDocument get() = user.dbDocument

        /**
         * Yields null when the user itself cannot be resolved.
         */
        override suspend fun resolve(): FirestoreUserStats? = user.resolve()?.let { FirestoreUserStats(it) }

        override suspend fun toUri(): Uri? = null // Can not be an image or video

        override fun describeContents(): Int = 0
        /**
         * Only the user resolvable is written, so the parcel layout is exactly that of
         * UserResolvable. CREATOR relies on this when it reads the data back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = user.writeToParcel(dest, flags)

        companion object CREATOR : Parcelable.Creator<UserStatsResolvable> {
            // Must mirror writeToParcel. Any extra field written there has to be read here in the
            // same order.
            override fun createFromParcel(parcelIn: Parcel) = UserStatsResolvable(user = FirestoreUser.UserResolvable.CREATOR.createFromParcel(parcelIn))
            override fun newArray(size: Int) = arrayOfNulls<UserStatsResolvable>(size)
        }
    }

    /**
     * Built from the user's id and database rather than from an existing resolvable, so it
     * resolves to a fresh user lookup.
     */
    override fun asResolvable(): ParcelableResolvable<UserStats> = Resolvables.mustHave(
        UserStatsResolvable(FirestoreUser.UserResolvable(DocumentResolvable(user.id), user.db))
    )

    override val isUsedInputCamPhoto: Boolean
        get() = stats.isUsedInputCamPhoto
    override val isUsedInputCamVideo: Boolean
        get() = stats.isUsedInputCamVideo
    override val isUsedInputGalleryPhoto: Boolean
        get() = stats.isUsedInputGalleryPhoto
    override val numStartedRuns: Int
        get() = stats.numStartedRuns
    override val numFinishedRuns: Int
        get() = stats.numFinishedRuns
    override val numNonEmptyResults: Int
        get() = stats.numNonEmptyResults
    /**
     * 0 when there is no breed map or no "human_being" entry.
     */
    override val numHumanScans: Int
        get() = stats.scannedBreedInfos?.get("human_being")?.numScans ?: 0
    /**
     * Counts closed-world breeds only. Entries with 3 and 2 scans give 5, and no entries give 0.
     */
    override val numClosedWorldScans: Int
        get() = getScannedBreedInfosClosedWorld().values.sumBy { info -> info.numScans }
    override val numSharedResultImage: Int
        get() = stats.numSharedResultImage
    override val isOpenedHistoryEntry: Boolean
        get() = stats.isOpenedHistoryEntry
    override val isReranHistoryEntry: Boolean
        get() = stats.isReranHistoryEntry
    override val numGaveResultFeedback: Int
        get() = stats.numGaveResultFeedback
    override val numOpenedDatabaseEntry: Int
        get() = stats.numOpenedDatabaseEntry

    /**
     * Return only the scanned breed info objects of the breeds scannable within the closed world, with the key being the breed key
     */
    override fun getScannedBreedInfosClosedWorld(): Map<String, ScannedBreedInfo> = stats.scannedBreedInfos?.closedWorldAsDatabase()
        ?: emptyMap()

    /**
     * Checks only that the key is present. It does not filter to the closed world and does not
     * look at the scan count.
     */
    override fun hasScanned(breed: Breed): Boolean =
        stats.scannedBreedInfos?.containsKey(breed.key) ?: false

    /**
     * Return the stats of the owning authenticated user, if there is one.
     */
    override fun owned(): OwnUserStats? =
            user.owning()?.stats
}
