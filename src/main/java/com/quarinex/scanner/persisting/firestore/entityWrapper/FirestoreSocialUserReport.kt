/*
 * Adapts a Firestore report entry to SocialUserReport. Its getters read the wrapped entry on each
 * access, and related users come back as lookup handles from the database rather than loaded
 * objects. asResolvable builds a parcelable handle from only the user and reporter IDs. That
 * handle later rebuilds the report by resolving those IDs and wrapping the result with the same
 * database. To cross parcel boundaries, the handle writes the database and then the ID resolvable,
 * and CREATOR reads them back in that order.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.quarinex.scanner.persisting.database.entities.SocialUser
import com.quarinex.scanner.persisting.database.entities.SocialUserReport
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.database.resolvable.ParcelableUserEntityResolvable
import com.quarinex.scanner.persisting.firestore.database.FirestoreDatabase
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportEntry
import com.quarinex.scanner.persisting.firestore.resolvable.Resolvables
import com.quarinex.scanner.persisting.firestore.resolvable.SocialUserReportDbResolvable
import java.util.Date

internal class FirestoreSocialUserReport(val database: FirestoreDatabase, val inner: DBUserReportEntry) : SocialUserReport {
    class SocialUserReportResolvable(
        val database: FirestoreDatabase,
        val dbResolvable: SocialUserReportDbResolvable
    ) : ParcelableResolvable<SocialUserReport> {
        /**
         * Resolvables.mustHave wraps the stored ID resolvable before resolving. The entry it
         * returns is then wrapped again with this handle's database.
         */
        override suspend fun resolve(): SocialUserReport? {
            return Resolvables.mustHave(dbResolvable).resolve().asSocialUserReport(database)
        }

        /**
         * A report has no URI form, so this always returns null.
         */
        override suspend fun toUri(): Uri? = null

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcel order is the database first, then the ID resolvable. createFromParcel must read
         * in the same order, so change both together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(FirestoreDatabase.DatabaseParceler) { database.write(dest, flags) }
            dbResolvable.writeToParcel(dest, flags)

        }

        companion object CREATOR : Parcelable.Creator<SocialUserReportResolvable> {
            /**
             * Reads fields in the order writeToParcel wrote them.
             */
            override fun createFromParcel(parcel: Parcel): SocialUserReportResolvable {
                return SocialUserReportResolvable(
                    FirestoreDatabase.DatabaseParceler.create(parcel),
                    SocialUserReportDbResolvable.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<SocialUserReportResolvable?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The handle keeps only the two IDs, not this instance, so resolving it builds a new report
     * object.
     */
    override fun asResolvable(): ParcelableResolvable<SocialUserReport> {
        return SocialUserReportResolvable(
            database,
            SocialUserReportDbResolvable(inner.userID, inner.reporterID)
        )
    }

    /**
     * A missing report text becomes an empty string instead of null.
     */
    override val text: String get() = inner.properties.reportText ?: ""
    override val reportDate: Date get() = inner.properties.timestamp.toDate()
    override val user: ParcelableUserEntityResolvable<SocialUser> get() = database.getUserByID(inner.userID)
    override val reporter: ParcelableUserEntityResolvable<SocialUser> get() = database.getUserByID(inner.reporterID)

    /**
     * A report with no stored active flag counts as active.
     */
    fun isActive(): Boolean = inner.properties.active ?: true
}
