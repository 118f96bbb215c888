/*
 * Wraps a list of recognitions as a RecognitionResultList and delegates every List call to it. The
 * two filters build new lists in the same order and leave this one unchanged. As a Parcelable, the
 * list is written as one serializable ArrayList, which the companion creator reads back, so every
 * element must be serializable.
 */
package app.recognition

import android.os.Parcel
import android.os.Parcelable
import com.quarinex.scanner.persisting.database.entities.ClassificationRecognition
import com.quarinex.scanner.persisting.database.entities.RecognitionResultList

/** A list of recognitions in the order given. */
class RecognitionList(
    private val recognitions: List<ClassificationRecognition>
) : List<ClassificationRecognition> by recognitions, RecognitionResultList {

    override fun closedWorld(): RecognitionResultList =
        RecognitionList(recognitions.filter { it.isClosedWorldClass() })

    override fun nonHuman(): RecognitionResultList =
        RecognitionList(recognitions.filter { !it.isHuman() })

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(ArrayList(recognitions))
    }

    companion object CREATOR : Parcelable.Creator<RecognitionList> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun createFromParcel(source: Parcel) =
            RecognitionList(source.readSerializable() as ArrayList<ClassificationRecognition>)

        override fun newArray(size: Int) = arrayOfNulls<RecognitionList>(size)
    }
}
