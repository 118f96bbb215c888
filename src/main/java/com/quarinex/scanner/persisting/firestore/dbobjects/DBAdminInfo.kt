/*
 * Ties a document id to admin properties. The Firestore reference is derived from the id through
 * AdminDocumentPath. A Parcel holds the id string followed directly by the properties' own fields,
 * and they are read back in that same order.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.AdminDocumentPath
import com.quarinex.scanner.persisting.firestore.documentReference

data class DBAdminInfo(
    override val id: String,
    override val properties: DBAdminInfoProperties) : DBObjectWithPropertyType<DBAdminInfoProperties>, Parcelable {

    /**
     * Throws if the parcel holds a null string where the id should be.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        properties = DBAdminInfoProperties.CREATOR.createFromParcel(parcel)
    )

    /**
     * Computed on each access, so it is never written to the Parcel.
     */
    override val path: DocumentReference
        get() = AdminDocumentPath.documentReference(id)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        properties.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DBAdminInfo> {
        override fun createFromParcel(parcel: Parcel): DBAdminInfo {
            return DBAdminInfo(parcel)
        }

        override fun newArray(size: Int): Array<DBAdminInfo?> {
            return arrayOfNulls(size)
        }
    }
}
