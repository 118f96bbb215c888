/*
 * Stores an achievement's unlock time as a Long and moves it through Android Parcels.
 * writeToParcel writes that single long, and the private parcel constructor reads it back, so the
 * two must change together.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import achievements.Achievement
import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.Exclude

/**
 * The default of 0L gives the class a no-argument constructor, which Firestore needs to map
 * documents onto it.
 */
data class DBAchievementProperties(val unlockedDateTime: Long = 0L) : DBObjectProperties,
    Parcelable {

    @get:Exclude
    override val fieldsToSave: List<String>?
        get() = super.fieldsToSave

    @get:Exclude
    override val stability: Int
        get() = super.stability

    /**
     * Throws if the achievement's unlockedDateTime is null.
     */
    constructor(achievement: Achievement): this(achievement.unlockedDateTime!!.time)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(unlockedDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DBAchievementProperties> = object : Parcelable.Creator<DBAchievementProperties> {
            override fun createFromParcel(parcel: Parcel) = DBAchievementProperties(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DBAchievementProperties?>(size)
        }
    }

    private constructor(parcel: Parcel) : this( parcel.readLong())
}
