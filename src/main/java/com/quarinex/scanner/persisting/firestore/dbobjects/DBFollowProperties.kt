/*
 * Holds a user's following and follower counts, either of which may be absent. Each count goes
 * into a Parcel as a flag int, 0 for null and 1 for present, followed by the value only when it is
 * present. createFromParcel reads them back in the same order.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.Exclude

/**
 * @property totalFollowing The total number of users that this user is following.
 * @property totalFollowers The total number of users that follow this user.
 */
data class DBFollowProperties(
    val totalFollowing: Int? = null,
    val totalFollowers: Int? = null
) : DBObjectProperties,
    Parcelable {

    @Exclude
    override fun getFieldsToSave(): List<String>? = super.getFieldsToSave()

    @get:Exclude
    override val stability: Int
        get() = super.stability

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, totalFollowing = null and totalFollowers = 5 write 0, then 1, then 5.
        if (totalFollowing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalFollowing)
        }
        if (totalFollowers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalFollowers)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DBFollowProperties> {
        override fun createFromParcel(parcel: Parcel): DBFollowProperties {
            // Arguments are evaluated in written order, and a value is read only after a non-zero
            // flag, so the sequence 0, 1, 5 gives null and 5.
            return DBFollowProperties(
                totalFollowing = if (parcel.readInt() == 0) null else parcel.readInt(),
                totalFollowers = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DBFollowProperties?> {
            return arrayOfNulls(size)
        }
    }
}
