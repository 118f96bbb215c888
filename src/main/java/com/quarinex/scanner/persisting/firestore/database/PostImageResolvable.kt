package com.quarinex.scanner.persisting.firestore.database

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.utils.UriOrResolved

/**
 * A [ParcelableResolvable] that resolves to the cached image of the post with the given [postID].
 *
 * @param postID the id of the post whose image should be resolved
 * @param fallback the resolvable used if no image is cached for the post yet
 */
internal class PostImageResolvable(
    val postID: String,
    val fallback: ParcelableResolvable<Bitmap>,
    val db: FirestoreDatabase
) : ParcelableResolvable<Bitmap> {

    /**
     * The cache is consulted again on every call, so an image cached later takes precedence over
     * the fallback. On a miss, the fallback is registered for this post before it is returned.
     */
    private fun cachedOrFallbackResolvable(): Resolvable<Bitmap> {
        return db.environment.historyEntryImageCache.imageForPost(postID)
            ?: run {
                // Associate the fallback with the post for later lookups.
                db.environment.historyEntryImageCache.associateImageWithPost(postID, fallback)
                fallback
            }
    }

    /**
     * Nothing is stored in this object; each resolve repeats the cache lookup.
     */
    override suspend fun resolve(): Bitmap = cachedOrFallbackResolvable().resolve()

    override suspend fun toUri(): Uri? = cachedOrFallbackResolvable().toUri()

    override suspend fun toUriOrResolve(): UriOrResolved<Bitmap> = cachedOrFallbackResolvable().toUriOrResolve()

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order of postID, fallback and database must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(postID)
        dest.writeParcelable(fallback, flags)
        FirestoreDatabase.DatabaseParcelSerializer.write(db, dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostImageResolvable> = object : Parcelable.Creator<PostImageResolvable> {
            override fun createFromParcel(parcel: Parcel): PostImageResolvable {
                // The non-null assertions hold because postID and fallback are non-nullable, so
                // they were always written as non-null.
                return PostImageResolvable(
                    parcel.readString()!!,
                    parcel.readParcelable<ParcelableResolvable<Bitmap>>(PostImageResolvable::class.java.classLoader)!!,
                    FirestoreDatabase.DatabaseParcelSerializer.create(parcel)
                )
            }

            override fun newArray(size: Int): Array<PostImageResolvable?> {
                return arrayOfNulls(size)
            }
        }
    }

}
