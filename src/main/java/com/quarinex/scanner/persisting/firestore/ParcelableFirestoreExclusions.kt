/*
 * Firestore mapping skips getStability and ignores stored fields that have no matching property.
 */
package com.quarinex.scanner.persisting.firestore

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties

@IgnoreExtraProperties
interface ParcelableFirestoreExclusions {

    @Exclude
    fun getStability(): Int
}
