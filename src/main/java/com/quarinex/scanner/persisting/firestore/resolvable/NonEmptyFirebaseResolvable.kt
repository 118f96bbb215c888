package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.firestore.UnexpectedEmptyDocument
import com.quarinex.scanner.utils.UriOrResolved
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.asTask

/**
 * A [FirebaseResolvable] wrapper that ensures the document is not empty.
 *
 * If the underlying resolvable resolves to `null`, an [UnexpectedEmptyDocument]
 * exception is thrown (includes the Firestore reference to the document) instead of returning null.
 *
 * @param inner The underlying [FirebaseResolvable] to wrap.
 */
private class NonEmptyFirebaseResolvable(
    val inner: FirebaseResolvable<Any>
) : FirebaseResolvable<Any> {

    override val dbDocument: DocumentReference
        get() = inner.dbDocument

    override suspend fun resolve(): Any {
        // Narrows the result to non-null. A missing document becomes an exception carrying its
        // reference, never a null.
        return inner.resolve() ?: throw UnexpectedEmptyDocument(dbDocument)
    }

    override fun resolvesTo(obj: Any): Boolean? = inner.resolvesTo(obj)

    override suspend fun toUri(): Uri? = inner.toUri()

    // Goes through resolve, so an empty document fails the task instead of completing it with null.
    override fun resolveAsTask(scope: CoroutineScope): Task<Any?> = scope.async { resolve() }.asTask()

    override suspend fun exists(): Boolean = inner.exists()

    override fun toUriTask(scope: CoroutineScope): Task<Uri?> = inner.toUriTask(scope)

    override suspend fun toUriOrResolve(): Any? =
        toUri()?.let { UriOrResolved.UriResult<Any>(it) } ?: UriOrResolved.BitmapResult(resolve())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable also records inner's class name, so any FirebaseResolvable
        // implementation can be read back.
        dest.writeParcelable(inner, flags)
    }

    @Suppress("UNCHECKED_CAST")
    class NonEmptyFirebaseResolvableCreator : Parcelable.Creator<NonEmptyFirebaseResolvable> {
        override fun newArray(size: Int): Array<NonEmptyFirebaseResolvable?> = arrayOfNulls(size)
        override fun createFromParcel(source: Parcel): NonEmptyFirebaseResolvable {
            // The cast is unchecked for the type argument. A null read fails the non-null cast and
            // throws.
            return NonEmptyFirebaseResolvable(
                source.readParcelable<Parcelable>(
                    NonEmptyFirebaseResolvable::class.java.classLoader
                ) as FirebaseResolvable<Any>
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NonEmptyFirebaseResolvable> = NonEmptyFirebaseResolvableCreator()
    }
}
