package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import com.quarinex.scanner.persisting.firestore.ParcelableFirestoreExclusions

/**
 * These are the properties a DBObject holds, which are (de)serialized by Firestore
 * (or any database implementation).
 */
@IgnoreExtraProperties
interface DBProperties : ParcelableFirestoreExclusions {
    /**
     * Determines when this DBProperties should be deleted.
     * E.g. becomes Stability.IrrelevantUser if the user does not want to stay anonym or stores content related to his account.
     *
     * See the [Stability] object for a detailed description of the possible values.
     */
    @get:Exclude
    override val stability: Int
        get() = Stability.VolatileObject

    /**
     * An example for this function would be:
     * ```
     * override fun getFieldsToSave(): MutableList<String> {
     *     val list: MutableList<String> = ArrayList()
     *     if (someCondition == true) {
     *         list.add(Animal.FIELD_THUMBNAIL_REFERENCE)
     *     }
     *     return list
     * }
     * ```
     *
     * If the list returned is `null` then all fields will be saved.
     */
    @Exclude
    fun getFieldsToSave():List<String>? { return null }
}
