package com.quarinex.scanner.persisting.firestore

import app.settings.BuildSettings
import backend.FirebaseEnvironment
import com.google.firebase.storage.StorageReference

object StorageImagePath : FirebaseStoragePath<Triple<String, String, StorageImagePath.ImageVariant>> {
    override fun storageRef(
        id: Triple<String, String, ImageVariant>, firestore: FirebaseEnvironment?
    ): StorageReference {
        val (userId, documentId, imageVariant) = id
        // The path is {userId}/history/{documentId}/{file name} under the user storage root.
        // nameForImg is called without an argument here, so the build's default extension always
        // applies.
        return siwaluUserRef(firestore).child(userId).child("history").child(documentId)
            .child(imageVariant.nameForImg())
    }


    /**
     * @see nameForImg
     */
    sealed class ImageVariant {
        /**
         * The number keeps several classifiable images of one document apart. Two variants with
         * the same number map to the same file.
         */
        data class Classifiable(val number: Int) : ImageVariant()
        object PreviewCroppedImage : ImageVariant()
        object PreviewHqImage : ImageVariant()

        /**
         * @param extension The extension of the image as defined in the cloud storage.
         * If not provided the default image file extension as defined in the build settings (BuildSettings) is used.
         */
        fun nameForImg(extension: String? = null) : String {
            val filenameNoExtension = when (this) {
                is Classifiable -> {
                    "img_classifiable_${number}"
                }

                PreviewCroppedImage -> {
                    "img_preview_cropped"
                }

                PreviewHqImage -> {
                    "img_preview_hq"
                }
            }

            /**
             * For example, Classifiable(2) with extension "png" gives "img_classifiable_2.png". A
             * null extension falls back to the build setting.
             */
            return "$filenameNoExtension.${extension ?: BuildSettings.getDefaultImageFileExtensionCloudStorage()}"
        }
    }
}
