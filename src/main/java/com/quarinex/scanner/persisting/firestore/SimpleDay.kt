/*
 * Holds a calendar day as year, zero-based Calendar month and day of month, built from epoch
 * seconds, a Calendar or a Date. It passes between Android components as a Parcelable, and
 * toTimestamp turns it back into UTC-midnight epoch seconds, which PostOfTheDayPath uses as a
 * document id.
 */
package com.quarinex.scanner.persisting.firestore

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

private val UTCZone: TimeZone = TimeZone.getTimeZone("UTC")

data class SimpleDay(val year: Int, val month: Int, val day: Int) : Parcelable {
    /**
     * epochSeconds is read in UTC.
     */
    constructor(epochSeconds: Long) : this(Calendar.getInstance(UTCZone).apply {
        // Seconds are scaled to milliseconds and read in UTC, so 86399 gives 1970-01-01 in any
        // device zone.
        timeInMillis = epochSeconds * 1000
    })

    constructor(calendar: Calendar) : this(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )

    // Unlike the epoch constructor, this reads the Date in the device's default zone, so the same
    // instant can land on another day.
    constructor(date: Date) : this(Calendar.getInstance().apply {
        this.time = date
    })

    override fun describeContents(): Int {
        return 0
    }

    fun toTimestamp(): Long {
        val s = Calendar.getInstance(UTCZone)
        // set keeps the current milliseconds, which the division by 1000 drops.
        s.set(year, month, day, 0,0,0)
        return s.timeInMillis / 1000
    }


    // Fields go out as year, month, day, and createFromParcel must read them back in that same
    // order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(year)
        dest.writeInt(month)
        dest.writeInt(day)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleDay> = SimpleDayCreator()
    }

    class SimpleDayCreator : Parcelable.Creator<SimpleDay> {
        override fun createFromParcel(parcel: Parcel): SimpleDay {
            return SimpleDay(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SimpleDay?> {
            return arrayOfNulls(size)
        }
    }
}
