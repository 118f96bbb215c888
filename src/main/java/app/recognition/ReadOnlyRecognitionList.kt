/*
 * Wraps a ClassificationResult together with a RecognitionList of entity recognitions, and serves
 * the list methods by delegating to that RecognitionList. The best-guess and closest-closed-world
 * queries convert fields of the wrapped result to entities on each call. closedWorld and nonHuman
 * are forwarded to the list instead. For parceling, the pair is written as the serialized result
 * followed by the list's own parcel data.
 */
package app.recognition

import android.os.Parcel
import android.os.Parcelable
import com.quarinex.scanner.ai.siwalu.ClassificationResult
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered
import com.quarinex.scanner.ai.siwalu.ResultType
import com.quarinex.scanner.persisting.database.entities.ClassificationRecognition
import com.quarinex.scanner.persisting.database.entities.RecognitionResultList

/**
 * A read-only wrapper for [RecognitionList] that contains a [ClassificationResult].
 */
class ReadOnlyRecognitionList(
    private val result: ClassificationResult,
    private val recognitions: RecognitionList
) : List<ClassificationRecognition> by recognitions, Parcelable, RecognitionResultList {

    /**
     * Keeps the filtered result as the wrapped result and builds the list by converting each of
     * its recognitions to an entity.
     */
    constructor(inner: ClassificationResultFiltered) : this(
        inner,
        RecognitionList(inner.recognitions.map { ClassificationResults.toEntity(it) })
    )

    override fun resultType(): ResultType {
        return result.type
    }

    override fun bestGuess(): ClassificationRecognition =
        ClassificationResults.toEntity(result.bestGuess)


    override fun closedWorld(): RecognitionResultList {
        return recognitions.closedWorld()
    }

    override fun mostSimilarClosedWorldForHuman(): ClassificationRecognition {
        return ClassificationResults.toEntity(
            result.mostSimilarClosedWorldForHuman
        )
    }

    override fun mostSimilarClosedWorldForHumanOrBestGuess(): ClassificationRecognition {
        return ClassificationResults.toEntity(
            result.mostSimilarClosedWorldForHumanOrBestGuess
        )
    }

    override fun nonHuman(): RecognitionResultList {
        return recognitions.nonHuman()
    }

    /**
     * Returns the wrapper itself in the list's stored order, so nothing is sorted or copied here.
     */
    override fun sortedByConfidence(): List<ClassificationRecognition> {
        return this
    }
    // Parcel stuff

    override fun describeContents() = 0

    /**
     * The result must be written before the list, because createFromParcel reads them back in that
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(result)
        recognitions.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<ReadOnlyRecognitionList> {
        override fun createFromParcel(source: Parcel) = ReadOnlyRecognitionList(
            source.readSerializable() as ClassificationResult,
            RecognitionList.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int) = arrayOfNulls<ReadOnlyRecognitionList>(size)
    }
}
