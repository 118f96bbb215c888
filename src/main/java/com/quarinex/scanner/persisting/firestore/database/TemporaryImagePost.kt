package com.quarinex.scanner.persisting.firestore.database

import android.graphics.Bitmap
import android.net.Uri

import com.quarinex.scanner.MainApp
import com.quarinex.scanner.persisting.database.entities.CompletePost
import com.quarinex.scanner.persisting.database.entities.PostWrapper
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable

import resolvables.UriImageResolvable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Objects
import java.util.UUID

private class TemporaryImagePost(
    /**
     * The post this post wraps. The inner post is used to delegate all calls to. The only exception is the
     * [image] property, which uses the [imgFile] to create a temporary image resolvable.
     */
    val inner: CompletePost,
    val imgFile: File
) : CompletePost by inner, TemporaryPost {

    /**
     * Builds a new resolvable from imgFile on every access, so the inner post's image is never
     * used.
     */
    override val image: ParcelableResolvable<Bitmap>
        get() {
            val imageUri = Uri.fromFile(imgFile)
            return UriImageResolvable(imageUri)
        }

    /**
     * After this the image property still points at the deleted file.
     */
    override fun freeResources() {
        imgFile.delete()
    }

    override fun hashCode(): Int {
        // Identifies the wrapped post together with the image file.
        return Objects.hash(inner, imgFile.absolutePath)
    }

    /**
     * Wraps this object rather than inner so the temporary image stays in effect.
     */
    override fun asCompletePost(): PostWrapper = PostWrapper.CompletePostWrapper(this)

    override fun withoutTemporaryOverwrites(): PostWrapper {
        // To unwrap we create a new wrapper with the inner post. See the `asCompletePost`.
        return PostWrapper.CompletePostWrapper(inner)
    }


    companion object {
        @Throws(IOException::class)
        fun createFromBitmap(post: CompletePost, image: Bitmap): TemporaryImagePost {
            val outDir = MainApp.instance().cacheDir

            // The random UUID prefix keeps files from different posts apart in the shared cache
            // directory.
            val imgFile = File.createTempFile(UUID.randomUUID().toString(), "jpg", outDir)
            // Force deletion of the file on exit. This is also done when freeing resources, but in case the
            // resources are not freed properly.
            imgFile.deleteOnExit()
            // JPEG quality is 90 on the 0 to 100 scale.
            FileOutputStream(imgFile).use { image.compress(Bitmap.CompressFormat.JPEG, 90, it) }

            return TemporaryImagePost(post, imgFile)
        }
    }
}
