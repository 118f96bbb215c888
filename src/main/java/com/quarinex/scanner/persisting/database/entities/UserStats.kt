package com.quarinex.scanner.persisting.database.entities

import app.breed.Breed
import model.toBreed
import java.util.Date

/**
 * Tracks the breeds a user has scanned; the string overload converts the key with toBreed and
 * defers to the Breed overload.
 */
interface UserStats {

    /**
     * Get the map of the breed information of all the breeds that the user has scanned.
     */
    val scannedBreedInfosClosedWorld: Map<Breed, Date>?

    /**
     * Check whether the user (this) has scanned the breed with the given breed key at least once.
     */
    fun hasScanned(breedKey: String): Boolean = hasScanned(breedKey.toBreed())


    /**
     * Check whether the user (this) has scanned the breed at least once.
     */
    fun hasScanned(breed: Breed): Boolean
}
