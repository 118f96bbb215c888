/*
 * Exposes the cropped image of a history entry as a parcelable resolvable by wrapping a parcelable
 * resolvable of that entry. The first call to toUri, toUriOrResolve or resolve resolves the entry
 * and caches its cropped-image resolvable, and later calls reuse it. Only the inner resolvable
 * goes into the parcel, so a recreated instance resolves the entry again.
 */
package com.quarinex.scanner.persisting.database.entities

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.utils.UriOrResolved
import util.notNull

/**
 * A [Resolvable] that resolves to the cropped image of a [HistoryEntry].
 */
internal class CroppedImageResolvable(private val inner: ParcelableResolvable<HistoryEntry>) : ParcelableResolvable<SiwaluImage> {

    // Cached cropped image of the resolved entry
    private var croppedImage: Resolvable<SiwaluImage>? = null
    private suspend fun resolveCroppedImage(): Resolvable<SiwaluImage> {
        if (croppedImage == null) {
            // The cast throws if inner resolves to anything other than a HistoryEntry.
            croppedImage = (inner.resolve() as HistoryEntry).imageCropped()
        }
        return notNull(croppedImage)
    }

    override suspend fun toUri(): Uri? = resolveCroppedImage().toUri()
    override suspend fun toUriOrResolve(): UriOrResolved<SiwaluImage> = resolveCroppedImage().toUriOrResolve()
    override suspend fun resolve(): SiwaluImage = resolveCroppedImage().resolve()


    override fun describeContents(): Int = 0

    /**
     * The cached image is not written, only the wrapped entry resolvable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(inner, flags)
    }

    class CroppedImageResolvableCreator : Parcelable.Creator<CroppedImageResolvable> {
        override fun createFromParcel(parcel: Parcel): CroppedImageResolvable {
            return CroppedImageResolvable(
                parcel.readParcelable(CroppedImageResolvable::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<CroppedImageResolvable?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CroppedImageResolvable> = CroppedImageResolvableCreator()
    }


}
