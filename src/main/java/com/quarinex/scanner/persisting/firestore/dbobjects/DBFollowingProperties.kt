/*
 * Records, as a Firebase Timestamp, when a user started following. It carries the value in a
 * Parcel through writeParcelable because Timestamp is Parcelable. The companion named Key holds
 * the field name string next to the CREATOR.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

/**
 * @property timestamp The timestamp of when the user started following.
 */
data class DBFollowingProperties(
    val timestamp: Timestamp
) : DBObjectProperties,
    Parcelable {

    @Exclude
    override fun getFieldsToSave(): List<String>? = super.getFieldsToSave()

    @get:Exclude
    override val stability: Int
        get() = super.stability

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(timestamp, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object Key {
        /**
         * Equals the property name, so it names the field that Firestore stores the timestamp
         * under.
         */
        val TIMESTAMP = "timestamp"

        @JvmField
        val CREATOR: Parcelable.Creator<DBFollowingProperties> = object : Parcelable.Creator<DBFollowingProperties> {
            override fun createFromParcel(parcel: Parcel): DBFollowingProperties {
                // Uses this class's loader to locate the Timestamp class, and !! throws when the
                // parcel held null in its place.
                return DBFollowingProperties(
                    timestamp = parcel.readParcelable(DBFollowingProperties::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<DBFollowingProperties?> {
                return arrayOfNulls(size)
            }
        }
    }
}
