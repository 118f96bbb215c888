/*
 * Converts the classifier's result types into the database layer's recognition types. A single
 * recognition becomes a SimpleRecognition holding only its breed key and confidence. A filtered
 * result is passed whole to ReadOnlyRecognitionList.
 */
package app.recognition

import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered
import com.quarinex.scanner.persisting.database.entities.ClassificationRecognition
import com.quarinex.scanner.persisting.database.entities.RecognitionResultList

/** Turns the classifier's results into the recognition entities of the database layer. */
object ClassificationResults {

    @JvmStatic
    fun toEntity(recognition: com.quarinex.scanner.ai.siwalu.ClassificationRecognition): ClassificationRecognition =
        SimpleRecognition(recognition.breedKey, recognition.confidence)

    @JvmStatic
    fun toRecognitionResultList(result: ClassificationResultFiltered): RecognitionResultList =
        ReadOnlyRecognitionList(result)
}
