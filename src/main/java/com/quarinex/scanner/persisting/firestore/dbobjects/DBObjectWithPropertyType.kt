package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.DocumentReference

/**
 * Narrows properties to P so callers get the concrete property type.
 */
interface DBObjectWithPropertyType<P : DBObjectProperties> : DBObject {
    override val id: String
    override val path: DocumentReference

    /**
     * To be implemented as the target field (e.g. a delegate) of your specific property type [P]
     */
    override val properties: P
}
