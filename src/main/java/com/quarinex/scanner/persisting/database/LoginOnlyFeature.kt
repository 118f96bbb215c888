package com.quarinex.scanner.persisting.database

/**
 * Exception used when something that requires a logged in user is attempted without one.
 */
class LoginOnlyFeature(private val details: String? = null) : DatabaseError("This request method can only be used with an logged in user. ${details ?: ""}")
