package com.quarinex.scanner.persisting.firestore.resolvable

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.dbobjects.DBAdminInfo
import com.quarinex.scanner.persisting.firestore.dbobjects.DBAdminInfoProperties
import kotlinx.parcelize.Parcelize

/**
 * Only id is stored; dbDocument is recomputed from it on each access.
 */
@Parcelize
class FirebaseDocumentResolvable(val id: String): FirebaseObjectResolvable<DBAdminInfo, DBAdminInfoProperties> {

    override val dbDocument: DocumentReference
        get() = doc(id)
    override val targetPropertyClass: Class<DBAdminInfoProperties>
        get() = DBAdminInfoProperties::class.java

    /**
     * The result carries the same id that selects the document.
     */
    override fun propertiesToObject(prop: DBAdminInfoProperties): DBAdminInfo {
        return DBAdminInfo(id, prop)
    }

    fun asUserID(): DocumentResolvable {
        return DocumentResolvable(id)
    }
}
