package app.recognition

import com.quarinex.scanner.persisting.database.entities.ClassificationRecognition
import kotlinx.parcelize.Parcelize

/** A breed key with its confidence, as the recognition lists hold them. */
@Parcelize
data class SimpleRecognition(
    override val breedKey: String,
    override val confidence: Double
) : ClassificationRecognition
