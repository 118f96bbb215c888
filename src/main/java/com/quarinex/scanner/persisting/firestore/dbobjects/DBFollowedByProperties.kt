/*
 * Records, as a Firebase Timestamp, when a user was followed. It parcels the value with
 * writeParcelable because Timestamp is itself Parcelable. The companion is named Key and holds
 * both the stored field name and the CREATOR.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

/**
 * @property timestamp The timestamp of when the user was followed.
 */
data class DBFollowedByProperties(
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
         * Same string as the property name, which is the field name Firestore uses for it.
         */
        val TIMESTAMP = "timestamp"

        @JvmField
        val CREATOR: Parcelable.Creator<DBFollowedByProperties> = object : Parcelable.Creator<DBFollowedByProperties> {
            override fun createFromParcel(parcel: Parcel): DBFollowedByProperties {
                // The class loader lets the Timestamp be recreated, and !! throws if a null was
                // read.
                return DBFollowedByProperties(
                    timestamp = parcel.readParcelable(DBFollowedByProperties::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<DBFollowedByProperties?> {
                return arrayOfNulls(size)
            }
        }
    }
}
