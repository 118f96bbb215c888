package com.quarinex.scanner.persisting.firestore.resolvable

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.entities.UserEntityID
import com.quarinex.scanner.persisting.firestore.CollectionKey
import com.quarinex.scanner.persisting.firestore.dbobjects.DBFollow
import com.quarinex.scanner.persisting.firestore.dbobjects.DBFollowProperties
import kotlinx.parcelize.Parcelize

/**
 * A wrapper class for a user entity id to implement resolve functionality.
 *
 * @property id The id of the user document.
 */
@Parcelize
internal class FirebaseUserEntity(override val id: String): FirebaseObjectResolvable<DBFollowProperties, DBFollow>, UserEntityID {

    /**
     * Returns null for non-UserEntityID objects (undecidable) and otherwise true only when the ids
     * are equal.
     */
    override fun resolvesTo(obj: Any): Boolean? = obj.takeIf { it is UserEntityID }?.let { id == (it as UserEntityID).id }

    fun asUserID() = DocumentResolvable(id);

    constructor(id: Pair<CollectionKey, String>) : this(id.first, id.second)

    /**
     * The collection key is ignored. Only the document id is kept, since the document always comes
     * from UserDocuments.
     */
    constructor(col: CollectionKey, doc: String): this(doc)

    /**
     * Reads the DBFollowProperties of this entity's dbDocument, so both point to the same document.
     */
    override val propertyResolver: FirebasePropertyResolvable<DBFollowProperties>
        get() = FirestoreDbPropertyResolvable(dbDocument, targetPropertyClass)
    override val targetPropertyClass: Class<DBFollowProperties>
        get() = DBFollowProperties::class.java

    /**
     * The result carries this entity's id, not an id read from the properties.
     */
    override fun propertiesToObject(properties: DBFollowProperties) = DBFollow(id, properties)



    override val dbDocument: DocumentReference
        get() = UserDocuments.doc(id)
}
