package com.quarinex.scanner.ai.siwalu

import app.breed.Breed

/**
 * The kind of a classification result. OW: the best guess is an open-world class (nothing, a
 * human, another animal, ...); CW: it is a closed-world class (a dog breed).
 */
enum class ResultType {
    OW_NOTHING,
    OW_HUMAN,
    OW_HUMAN_WITH_SIMILAR_CW,
    OW_OTHER,
    CW_PUREBRED,
    CW_MIXED_BREED_WITH_MAJOR,
    CW_MIXED_BREED_WITHOUT_MAJOR,
}

/** Confidence from which the best closed-world guess counts as a purebred. */
const val PUREBRED_CONFIDENCE = 0.8

/** Confidence from which the best closed-world guess is the major breed of a mix. */
const val MAJOR_BREED_CONFIDENCE = 0.5

/**
 * The result type of breeds sorted by descending confidence, with the best guess at
 * [indexOfBestGuess]: nothing and humans first (a human with a closed-world breed among the
 * recognitions has a most similar breed), then other open-world classes, then purebred > mixed
 * with a major breed > mixed without one.
 */
fun resultTypeFromSortedBreeds(sortedBreeds: List<Pair<Breed, Double>>, indexOfBestGuess: Int): ResultType {
    val (breed, confidence) = sortedBreeds.getOrNull(indexOfBestGuess) ?: return ResultType.OW_NOTHING
    return when {
        breed.isNothing -> ResultType.OW_NOTHING
        breed.isHuman ->
            if (sortedBreeds.any { it.first.isClosedWorldClass }) ResultType.OW_HUMAN_WITH_SIMILAR_CW
            else ResultType.OW_HUMAN
        breed.isOpenWorldClass -> ResultType.OW_OTHER
        confidence >= PUREBRED_CONFIDENCE -> ResultType.CW_PUREBRED
        confidence >= MAJOR_BREED_CONFIDENCE -> ResultType.CW_MIXED_BREED_WITH_MAJOR
        else -> ResultType.CW_MIXED_BREED_WITHOUT_MAJOR
    }
}
