package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.l_2

/**
 * Re-declares path and properties from DBWithProperty and adds only id.
 */
interface DBObject : DBWithProperty {
    override val path: l_2
    val id: String
    override val properties: DBProperties
}
