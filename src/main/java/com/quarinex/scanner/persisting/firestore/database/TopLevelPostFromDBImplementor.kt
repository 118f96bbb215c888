/*
 * Defines a parcelable top-level post loaded from the database, with a suspend like-change
 * operation and copy methods that return a new implementor with an updated like count, own like
 * state or subcomment count. asResolvable wraps the post and its id in PostResolvable. Resolving
 * it reloads the post by id through FirestorePostResolvable and converts the result with
 * asConcretePost, using the held post's env.
 */
package com.quarinex.scanner.persisting.firestore.database

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.quarinex.scanner.persisting.database.InvalidPost
import com.quarinex.scanner.persisting.database.entities.Post
import com.quarinex.scanner.persisting.database.entities.TopLevelPost
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.resolvable.FirestorePostResolvable
import com.quarinex.scanner.utils.log
import com.quarinex.scanner.utils.logTag

internal interface TopLevelPostFromDBImplementor : PostFromDBImplementor, TopLevelPost, Parcelable {

    val enforcedLikeStateIsLike: Boolean?

    suspend fun changeLikeOperation(like: Boolean)

    fun cloneWithNewLikeCount(likeCount: Int): TopLevelPostFromDBImplementor

    fun cloneWithOwnLikeState(isLike: Boolean?): TopLevelPostFromDBImplementor

    fun cloneWithSubcommentCount(subcommentCount: Int): TopLevelPostFromDBImplementor

    override fun asResolvable(): ParcelableResolvable<Post> {
        return PostResolvable(id, this)
    }

    class PostResolvable(val id: String, val post: TopLevelPostFromDBImplementor) :
        ParcelableResolvable<Post> {

        override suspend fun resolve(): Post {
            val env = post.env
            val dbObject = FirestorePostResolvable(id).resolve()
            // A missing database object and a failed conversion both leave result null, so both
            // end in InvalidPost.
            val result = dbObject?.let { asConcretePost(it, env) }
            if (result == null) {
                log(logTag, "New Comment with id $id is invalid")
                throw InvalidPost(id)
            }
            return result
        }

        /**
         * This resolvable has no URI form.
         */
        override suspend fun toUri(): Uri? = null

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // createFromParcel reads the id first and then the post, so this write order must
            // match.
            dest.writeString(id)
            dest.writeParcelable(post, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PostResolvable> = object : Parcelable.Creator<PostResolvable> {
                override fun createFromParcel(parcel: Parcel): PostResolvable {
                    return PostResolvable(
                        parcel.readString()!!,
                        parcel.readParcelable<TopLevelPostFromDBImplementor>(PostResolvable::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<PostResolvable?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
