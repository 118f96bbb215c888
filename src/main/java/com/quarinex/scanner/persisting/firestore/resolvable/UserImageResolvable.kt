/*
 * Exposes a Firebase Storage image as a Bitmap resolvable by forwarding each operation shown here
 * to the wrapped FirebaseStorageImageResolvable, and adds an upload entry point. The secondary
 * constructor builds the storage reference from the second element of the user pair, the image id
 * and the variant. Parceling stores only the inner object's fields. The creator rebuilds the inner
 * object with that object's own creator before wrapping it.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.tasks.Task
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.StorageImagePath
import com.quarinex.scanner.persisting.firestore.database.DownAndUploadTaskManager
import com.quarinex.scanner.utils.UriOrResolved

import kotlinx.coroutines.CoroutineScope

/**
 * A [ParcelableResolvable] for an image stored as a [Bitmap] in Firebase Storage.
 *
 * All calls are forwarded to [inner]. Instances are [Parcelable].
 *
 * @param inner the underlying [FirebaseStorageImageResolvable] that manages Firebase Storage access.
 */
class UserImageResolvable(val inner: FirebaseStorageImageResolvable) : ParcelableResolvable<Bitmap> by (inner) {

    // Builds the storage reference of the given image variant from the user's key and the image id.
    constructor(user: Pair<*, String>,
                id: String,
                variant: StorageImagePath.ImageVariant,
                taskManager: DownAndUploadTaskManager) :
            this(
                FirebaseStorageImageResolvable(
                    StorageImagePath.storageRef(
                        Triple(user.second, id, variant)
                    ),
                    taskManager
                )
            )

    /**
     * Uploads img to the inner object's storage reference and returns whatever uploadImage
     * returns, unchanged.
     */
    suspend fun uploadImg(img: Bitmap) = inner.uploadImage(img)

    override suspend fun toUri(): Uri? = inner.toUri()

    override fun resolveAsTask(scope: CoroutineScope): Task<out Bitmap?> =
        inner.resolveAsTask(scope)

    override suspend fun resolve(): Bitmap? {
        return inner.resolve()
    }

    /**
     * This is not an override of the delegated interface. It exposes the inner object's existence
     * check, typed nullable here.
     */
    suspend fun exists(): Boolean? {
        return inner.exists()
    }

    override fun resolvesTo(obj: Any): Boolean? {
        return inner.resolvesTo(obj)
    }

    override fun toUriTask(scope: CoroutineScope): Task<Uri?> {
        return inner.toUriTask(scope)
    }

    /**
     * Forwards to inner, so inner decides between returning a URI and returning a resolved bitmap.
     */
    override suspend fun toUriOrResolve(): UriOrResolved<Bitmap> {
        return inner.toUriOrResolve()
    }

    override fun describeContents() = 0

    /**
     * Writes inner's fields straight into dest with no class header, unlike writeParcelable.
     * createFromParcel must therefore read them with FirebaseStorageImageResolvable.CREATOR
     * directly, so the two methods have to change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        this.inner.writeToParcel(dest, flags)
    }

    class UserImageResolvableCreator : Parcelable.Creator<UserImageResolvable> {
        override fun newArray(size: Int): Array<UserImageResolvable?> = arrayOfNulls(size)
        override fun createFromParcel(source: Parcel): UserImageResolvable {
            return UserImageResolvable(FirebaseStorageImageResolvable.CREATOR.createFromParcel(source))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserImageResolvable> = UserImageResolvableCreator()
    }

}
