/*
 * Wraps a stored ScannedBreedDB record and its breed key as a ScannedBreedInfo that can travel
 * through a Parcel. The parcel holds the DB properties first and then the breed key string, and
 * the creator reads them back in that same order.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import android.os.Parcel
import android.os.Parcelable
import com.quarinex.scanner.persisting.database.entities.ScannedBreedInfo
import com.quarinex.scanner.persisting.firestore.dbobjects.ScannedBreedDB
import java.util.Date

internal class ScannedBreed(
    val props: ScannedBreedDB,
    override val breedKey: String,
) : ScannedBreedInfo,
    Parcelable {

    /**
     * Built from props on every read, so each access returns a new Date.
     */
    override val firstScanDateTime: Date
        get() = Date(props.firstScanDateTime)

    override val numScans: Int
        get() = props.numScans

    class ScannedBreedCreator : Parcelable.Creator<ScannedBreed> {
        override fun createFromParcel(parcel: Parcel): ScannedBreed {
            // Reads in the order writeToParcel writes; a missing breed key string makes the !!
            // throw.
            return ScannedBreed(ScannedBreedDB.CREATOR.createFromParcel(parcel), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ScannedBreed?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        props.writeToParcel(dest, flags)
        dest.writeString(breedKey)
    }
    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScannedBreed> = ScannedBreedCreator()
    }
}
