package com.quarinex.scanner.persisting.firestore

import com.google.firebase.storage.StorageReference
import environment.FirebaseEnvironment
import app.settings.BuildSettings

object PostImageStoragePath : FirebaseStoragePath<Triple<UserId, PostId, PostImageStoragePath.ImageKind>> {
    enum class ImageKind {
        FULL_SIZE,
        ;
        /**
         * Names the file for position imgIndex. For example, index 2 with type "png" gives
         * full_size_2.png, and a null type falls back to the build's default extension.
         */
        fun nameForImgInSequence(imgIndex: Int, fileType: String? = null): String {
            val fileExt = fileType ?: BuildSettings.getDefaultImageFileExtensionCloudStorage()
            return when(this) {
                FULL_SIZE -> "full_size_${imgIndex}.${fileExt}"
            }
        }
    }

    /**
     * Requests index 0 with the default extension, so each id resolves to that single file name.
     */
    override fun storageRef(
        id: Triple<UserId, PostId, ImageKind>,
        firestore: FirebaseEnvironment?
    ): StorageReference =
        siwaluUserRef(firestore)
            .child(id.first)
            .child("posts")
            .child(id.second)
            .child(id.third.nameForImgInSequence(0))
}
