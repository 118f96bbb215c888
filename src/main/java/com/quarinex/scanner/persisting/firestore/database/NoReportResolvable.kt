/*
 * A singleton resolvable for no report: each resolve() builds a new ResolveReportState, toUri()
 * gives null, and unparceling always returns the same object.
 */
package com.quarinex.scanner.persisting.firestore.database

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.quarinex.scanner.persisting.database.entities.Report
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable

private object NoReportResolvable: ParcelableResolvable<Report> {
    override suspend fun resolve() = ResolveReportState()

    override suspend fun toUri(): Uri? = null

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes one int that createFromParcel reads back and discards, keeping both sides in
        // step.
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<NoReportResolvable> = object : Parcelable.Creator<NoReportResolvable> {
        override fun createFromParcel(parcel: Parcel): NoReportResolvable {
            parcel.readInt()
            return NoReportResolvable
        }

        override fun newArray(size: Int) = arrayOfNulls<NoReportResolvable>(size)
    }
}
