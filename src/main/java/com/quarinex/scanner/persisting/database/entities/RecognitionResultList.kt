package com.quarinex.scanner.persisting.database.entities

import android.os.Parcelable

import com.quarinex.scanner.ai.siwalu.ResultType
import com.quarinex.scanner.ai.siwalu.resultTypeFromSortedBreeds

import app.recognition.SimpleRecognition

/**
 * As it's name indicates, this list is holding a list of recognitions from a neural network
 * which can be represented as percentage numbers.
 */
interface RecognitionResultList : List<ClassificationRecognition>, Parcelable {

    fun containsBreedWithKey(key: String): Boolean {
        return indexForBreedWithKey(key) >= 0
    }
    /**
     * Linear scan that returns the first matching index, or -1 when the key is absent.
     */
    fun indexForBreedWithKey(key: String): Int {
        forEachIndexed { index, classificationRecognition ->
            if (classificationRecognition.breedKey == key) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns the recognition with the highest confidence.
     */
    fun bestGuess(): ClassificationRecognition {
        // Never null: an empty list falls back to a "nothing" recognition with confidence 1.0.
        return maxByOrNull { it.confidence } ?: SimpleRecognition("nothing", 1.0)
    }

    fun nonHuman(): RecognitionResultList

    fun closedWorld(): RecognitionResultList

    fun mostSimilarClosedWorldForHuman(): ClassificationRecognition {
        return closedWorld().bestGuess()
    }
    fun mostSimilarClosedWorldForHumanOrBestGuess(): ClassificationRecognition {
        // When any human is present, the result comes from the non-human closed-world subset. If
        // that subset is empty, this returns the "nothing" fallback.
        if (isNotEmpty() && any { it.isHuman() }) {
            return nonHuman().closedWorld().bestGuess()
        }
        return bestGuess()
    }

    /**
     * Returns a recognition instead of a Boolean. It is non-null only for an empty list.
     */
    fun isNothing(): ClassificationRecognition? {
        if (isEmpty()) {
            return SimpleRecognition("nothing", 1.0)
        }
        return null
    }


    fun sortedByConfidence(): List<ClassificationRecognition> {
        return sortedByDescending { it.confidence }
    }

    /**
     * Return the result type for the current recognition. If some special recognitions are present (like humans),
     * they are handled first before the normal side > curtain > real > other separation takes place.
     */
    fun resultType(): ResultType {
        // Empty lists map to OW_NOTHING before any sorting or lookup.
        if (isNothing() != null || size == 0) {
            return ResultType.OW_NOTHING
        }
        val sortedList = map {
            Pair(it.breed(), it.confidence)
        }.sortedByDescending { it.second }
        val bestRecognition = bestGuess()
        // This is the position of the best guess in the descending list. For example, confidences
        // 0.2 and 0.7 sort to 0.7, 0.2, and the 0.7 entry is at index 0.
        val indexOfFirst = sortedList.indexOfFirst { it.first.key == bestRecognition.breedKey }

        return resultTypeFromSortedBreeds(sortedList, indexOfFirst)
    }
}
