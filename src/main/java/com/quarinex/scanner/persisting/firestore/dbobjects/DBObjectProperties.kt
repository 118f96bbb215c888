package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.Exclude

/**
 * Keeps the DBProperties defaults: VolatileObject stability and a null field list, so every field
 * is saved.
 */
interface DBObjectProperties : DBProperties {
    /**
     * Determines when this DBObject should be deleted.
     * If a property depends solely on the persistent preference,
     * like the thumbnail only being saved if the user wants that,
     * you should always override this property and set it to Stability.VitalImage,
     * so the object gets updated if the user switches the preference.
     */
    @get:Exclude
    override val stability: Int
        get() = Stability.VolatileObject
    @Exclude
    override fun getFieldsToSave(): List<String>? = null
}
