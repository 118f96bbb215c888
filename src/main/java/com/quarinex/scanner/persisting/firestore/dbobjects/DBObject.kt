/*
 * Describes a stored object by its Firestore document reference, an id and its properties.
 */
package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.DocumentReference

interface DBObject : DBWithProperty {
    override val path: DocumentReference
    val id: String
    override val properties: DBProperties
}
