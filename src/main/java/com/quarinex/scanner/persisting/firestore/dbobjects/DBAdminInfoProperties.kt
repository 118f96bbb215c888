/*
 * Keeps an optional list of admin right names, which Firestore stores as a field and a Parcel
 * carries as a string list.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.Exclude

data class DBAdminInfoProperties(
    val rights: List<String>? = null
) : DBObjectProperties,
    Parcelable {

    /**
     * Excluded so that this inherited value is neither written to nor read from Firestore.
     */
    @Exclude
    override fun getFieldsToSave(): List<String>? = super.getFieldsToSave()

    @get:Exclude
    override val stability: Int
        get() = super.stability

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(rights)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DBAdminInfoProperties> {
        override fun createFromParcel(parcel: Parcel): DBAdminInfoProperties {
            // A null list is written with length -1, and createStringArrayList turns that back
            // into null.
            return DBAdminInfoProperties(
                rights = parcel.createStringArrayList(),
            )
        }

        override fun newArray(size: Int): Array<DBAdminInfoProperties?> {
            return arrayOfNulls(size)
        }
    }
}
