package com.quarinex.scanner.persisting.database

/**
 * An entity that can be written back to the database.
 */
interface Saveable {
    suspend fun save()
}
