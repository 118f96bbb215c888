package com.quarinex.scanner.persisting.database.entities

/**
 * Identifies a user of the social backend.
 */
interface UserEntityID {
    val id: String
}
