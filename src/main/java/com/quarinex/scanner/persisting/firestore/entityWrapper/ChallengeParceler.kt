/*
 * Parcels a Challenge by writing only its id, then looks the id up again in Challenge.getAll()
 * when reading. Reading throws if the id is unknown.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import android.os.Parcel
import gaming.Challenge
import kotlinx.parcelize.Parceler

internal object ChallengeParceler: Parceler<Challenge> {
    override fun Challenge.write(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun create(parcel: Parcel): Challenge {
        val id = parcel.readString()
        return Challenge.getAll()[id]!!
    }
}
