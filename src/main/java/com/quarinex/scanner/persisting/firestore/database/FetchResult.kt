/*
 * Models a fetch outcome as three cases; result() returns the value only for Found, and null for
 * Pending and NotFound.
 */
package com.quarinex.scanner.persisting.firestore.database

import com.google.firebase.storage.StorageReference

sealed class FetchResult {
    open fun result(): Any? = null

    class Pending : FetchResult()
    data class Found(val value: Any?) : FetchResult() {
        override fun result() = value
    }

    data class NotFound(val ref: StorageReference) : FetchResult()
}
