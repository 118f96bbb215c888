/*
 * Models one stored scan: its timestamp, classifier recognitions, an optional user correction, its
 * images and the owning user. The helpers prefer the user's correction over the prediction.
 */
package com.quarinex.scanner.persisting.database.entities

import app.breed.Breed

import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.Entity

interface HistoryEntry : Entity, HistoryEntryEntityId {

    val timestamp: Long

    override fun getTimestampString(): String {
        return timestamp.toString()
    }

    fun hasResult(): Boolean {
        return recognitions != null && recognitions.isNotEmpty()
    }

    /**
     * The recognitions of the image.
     */
    val recognitions: RecognitionResultList


    /**
     * null means the user made no correction. Any non-null list, even an empty one, replaces the
     * predicted breeds and makes getWasCorrectedFromUser return true.
     */
    val correctedRecognition: List<Breed>?
    fun getCorrectedRecognitionOrPredictedRecognition(): List<Breed> {
        // Without a correction, the predicted breeds keep the order of the recognition list.
        return correctedRecognition ?: recognitions.map { it -> it.breed() }
    }
    /**
     * The image in high resolution.
     */
    fun imageHighQuality(): ParcelableResolvable<SiwaluImage>

    /**
     * The cropped version of the image.
     */
    fun imageCropped(): ParcelableResolvable<SiwaluImage>

    /**
     * The images used for classification.
     */
    fun imageClassifiable(): List<ParcelableResolvable<SiwaluImage>>

    fun getNumberOfClassifiableImages(): Int {
        return imageClassifiable().size
    }

    val user: ParcelableResolvable<AuthenticatedSocialUser>

    val id: String

    open fun getWasCorrectedFromUser(): Boolean {
        return correctedRecognition != null
    }

    fun asResolvable(): ParcelableResolvable<HistoryEntry>

    fun owned(): OwnHistoryEntry
}
