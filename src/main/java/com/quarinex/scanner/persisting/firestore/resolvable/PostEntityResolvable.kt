/*
 * Represents one post by its id string: the id locates the post's Firestore document, picks the
 * property class that document is read into, and is the only thing written to a parcel. Resolving
 * yields PostProperties built from the id and the read properties. reportMetaStatus reads a second
 * document under the report path for the same id.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.entities.PostEntityID
import com.quarinex.scanner.persisting.firestore.IndexedPostReportPath
import com.quarinex.scanner.persisting.firestore.dbobjects.PostDBProperties
import com.quarinex.scanner.persisting.firestore.dbobjects.PostMetaStatus
import com.quarinex.scanner.persisting.firestore.dbobjects.PostMetaStatusProperties
import com.quarinex.scanner.persisting.firestore.dbobjects.PostProperties

/**
 * A [FirebaseObjectResolvable] for a post entity, uniquely identified by its post ID.
 *
 * On [resolve], it fetches the full [PostProperties] from Firebase Firestore using
 * the post's document reference. Instances are [Parcelable].
 *
 * @param id unique identifier of the post entity.
 */
class PostEntityResolvable(override val id: String) :
    FirebaseObjectResolvable<PostProperties, PostDBProperties>, PostEntityID {

    /**
     * The post document's fields are read into this class before propertiesToObject wraps them
     * with the id.
     */
    override val targetPropertyClass: Class<PostDBProperties>
        get() = PostDBProperties::class.java

    override val dbDocument: DocumentReference
        get() = doc(id)

    override fun propertiesToObject(prop: PostDBProperties): PostProperties =
        PostProperties(id, prop)

    /**
     * Reads the report-status document at IndexedPostReportPath for this id, which is separate
     * from the post document. Returns null when that read yields null; otherwise pairs the id with
     * the read properties.
     */
    suspend fun reportMetaStatus(): PostMetaStatus? {
        val metaResolver = FirestoreDbPropertyResolvable(
            IndexedPostReportPath.documentReference(id),
            PostMetaStatusProperties::class.java
        )
        return metaResolver.resolve()?.let {
            PostMetaStatus(id, it)
        }
    }

    /**
     * Matches by id only: a PostEntityID or a String equal to id gives true, while a different id
     * gives false (id "p1" tested against "p2" is false). Any other type gives null.
     */
    override fun resolvesTo(obj: Any): Boolean? = when (obj) {
        is PostEntityID
            -> obj.id == id
        is String
            -> obj == id
        else -> null
    }

    override fun describeContents(): Int = 0

    /**
     * Only the id is written, since every other member is derived from it. createFromParcel reads
     * it back with !!, so a parcel holding a null string throws.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    class PostEntityResolvableCreator : Parcelable.Creator<PostEntityResolvable> {
        override fun newArray(size: Int): Array<PostEntityResolvable?> = arrayOfNulls(size)
        override fun createFromParcel(source: Parcel): PostEntityResolvable =
            PostEntityResolvable(source.readString()!!)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostEntityResolvable> = PostEntityResolvableCreator()
    }
}
