/*
 * Describes one classifier result as a breed key plus a confidence fraction. Helpers resolve the
 * breed through the BreedDatabase singleton and format the confidence as a percentage.
 */
package com.quarinex.scanner.persisting.database.entities

import android.os.Parcelable

import app.breed.Breed
import app.breed.BreedDatabase

import com.quarinex.scanner.MainApp
import com.quarinex.scanner.R

import java.io.Serializable

interface ClassificationRecognition : Parcelable, Serializable {
    val breedKey: String

    val confidence: Double

    fun breed(): Breed = BreedDatabase.getInstance().getBreed(breedKey)

    /**
     * A confidence of 0.123 is scaled to 12.3 and formatted with one decimal as "12.3%".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    fun getConfidenceStringBasic(): String {
        return String.format("%.1f%%", confidence * 100)
    }

    fun getConfidenceStringExtended(): String {
        return MainApp.instance.getString(R.string.recognition_confidence_template, confidence * 100)
    }

    // e.g. "(12.3%)".
    fun getConfidenceStringInParenthesis(): String {
        return "(${getConfidenceStringBasic()})"
    }

    val title: String get() = breed().name

    fun infoString(): String {
        // trim() drops the leading space when the breed name is empty.
        return "$title ${getConfidenceStringBasic()}".trim()
    }

    fun isNothing(): Boolean {
        return breed().isNothing()
    }

    fun isHuman(): Boolean {
        return breed().isHuman()
    }

    fun isOpenWorldClass(): Boolean {
        return breed().isOpenWorldClass()
    }

    fun isClosedWorldClass(): Boolean {
        return !breed().isOpenWorldClass()
    }

    fun isCommonOpenWorldClassForRealBreeds(): Boolean {
        return breed().isCommonOpenWorldClassForRealBreeds()
    }
}
