package com.quarinex.scanner.persisting.firestore.dbobjects

import com.google.firebase.firestore.l_2

/**
 * Narrows properties to P so callers get the concrete property type.
 */
interface DBObjectWithPropertyType<P : DBObjectProperties> : DBObject {
    override val id: String
    override val path: l_2

    /**
     * To be implemented as the target field (e.g. a delegate) of your specific property type [P]
     */
    override val properties: P
}
