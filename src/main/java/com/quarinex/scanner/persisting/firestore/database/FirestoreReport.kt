/*
 * Adapts a ReportDbObject read from Firestore to the Report interface, taking the reporter,
 * creation time and reason from its properties. asResolvable turns the report into a
 * ReportResolvable, which holds the database and a ReportId and can be parceled and later resolved
 * back into a Report. The parcel layout puts the database first and the ReportId second, and
 * createFromParcel reads them back in that same order.
 */
package com.quarinex.scanner.persisting.firestore.database

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.quarinex.scanner.persisting.database.entities.Report
import com.quarinex.scanner.persisting.database.entities.SocialUser
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.database.resolvable.ParcelableUserEntityResolvable
import com.quarinex.scanner.persisting.firestore.dbobjects.ReportDbObject
import com.quarinex.scanner.persisting.firestore.resolvable.ReportId
import com.quarinex.scanner.persisting.firestore.resolvable.mustHave
import com.quarinex.scanner.persisting.firestore.unitPair

import java.util.Date

internal class FirestoreReport(
    val db: FirestoreDatabase,
    val inner: ReportDbObject
) : Report {

    override fun asResolvable(): ParcelableResolvable<Report> {
        return ReportResolvable(
            db,
            ReportId(inner.postID.unitPair(), inner.reportID)
        )
    }

    override fun getReporter(): ParcelableUserEntityResolvable<SocialUser>? {
        // An empty createdFromUser gives null without any lookup; any other value is passed to
        // db.getUserByID.
        return inner.properties.createdFromUser.takeIf { it.isNotEmpty() }
            ?.let { db.getUserByID(it) }
    }

    override fun getReportDateTime(): Date {
        return inner.properties.creationDateTime.toDate()
    }

    override fun getReason(): String {
        return inner.properties.reason
    }

    override fun toString(): String {
        return inner.toString()
    }

    /**
     * A wrapper class of the [ReportId] to resolve to a [Report].
     */
    class ReportResolvable(
        val db: FirestoreDatabase,
        val reportID: ReportId
    ) : ParcelableResolvable<Report> {

        override suspend fun resolve(): Report {
            // Resolves the id as a ReportDbObject and converts it with asReport against the same
            // database this resolvable carries.
            return mustHave(reportID).resolve<ReportDbObject>().asReport(db)
        }

        /**
         * Reports have no URI form, so this always returns null.
         */
        override suspend fun toUri(): Uri? = null

        companion object {

            /** Used for parcel creation.  */
            @JvmField
            @Suppress("unused") // Needed for parcel creation
            val CREATOR: Parcelable.Creator<ReportResolvable> = object : Parcelable.Creator<ReportResolvable> {
                override fun createFromParcel(`in`: Parcel): ReportResolvable {
                    // Reads the database before the ReportId, matching writeToParcel; changing the
                    // order on only one side would misread the parcel.
                    return ReportResolvable(
                        db = FirestoreDatabase.DatabaseParceler.create(`in`),
                        reportID = ReportId.CREATOR.createFromParcel(`in`)
                    )
                }

                override fun newArray(size: Int): Array<ReportResolvable?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(FirestoreDatabase.DatabaseParceler) { db.write(dest, flags) }
            reportID.writeToParcel(dest, flags)
        }
    }
}
