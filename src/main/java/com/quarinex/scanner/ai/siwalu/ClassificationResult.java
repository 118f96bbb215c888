/*
 * Derives a classification summary once, in the constructor, from a copy of the recognitions
 * sorted by descending confidence. The best guess is the first of them, or a new "nothing"
 * recognition when the list is empty. The most similar closed-world breed is the first
 * closed-world recognition in that order. The type comes from the breeds with their confidences in
 * the same order. Every recognition's breed is looked up during construction.
 */
package com.quarinex.scanner.ai.siwalu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The recognitions of a classification, sorted by descending confidence, with the best guess, the
 * closed-world breed most similar to a human, and the result type.
 */
public class ClassificationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final ArrayList<ClassificationRecognition> recognitions;
    private final ResultType type;
    private final ClassificationRecognition bestGuess;
    private final ClassificationRecognition mostSimilarClosedWorldForHuman;
    private final ClassificationRecognition mostSimilarClosedWorldForHumanOrBestGuess;

    public ClassificationResult(List<ClassificationRecognition> recognitions) {
        this.recognitions = new ArrayList<>(recognitions);
        // List.sort is stable, so equal confidences keep their input order.
        this.recognitions.sort((a, b) -> Double.compare(b.getConfidence(), a.getConfidence()));

        bestGuess = this.recognitions.isEmpty() ? nothing() : this.recognitions.get(0);

        ClassificationRecognition closedWorld = null;
        boolean anyHuman = false;
        ArrayList<Pair<app.breed.Breed, Double>> sortedBreeds = new ArrayList<>();
        for (ClassificationRecognition recognition : this.recognitions) {
            if (closedWorld == null && recognition.isClosedWorldClass()) closedWorld = recognition;
            anyHuman |= recognition.isHuman();
            sortedBreeds.add(new Pair<>(recognition.getBreed(), recognition.getConfidence()));
        }
        // Without a closed-world breed, the most similar one is "nothing".
        mostSimilarClosedWorldForHuman = closedWorld != null ? closedWorld : nothing();
        // Any human recognition, not only the best guess, switches this to the closed-world breed:
        // human at 0.6 and a closed-world breed at 0.3 give that breed, while with no human it is
        // the best guess.
        mostSimilarClosedWorldForHumanOrBestGuess = anyHuman ? mostSimilarClosedWorldForHuman : bestGuess;
        type = ResultTypeKt.resultTypeFromSortedBreeds(sortedBreeds, 0);
    }

    /**
     * Each call makes a new object with confidence 1.0.
     */
    static ClassificationRecognition nothing() {
        return new ClassificationRecognition("nothing", 1.0);
    }

    public ResultType getType() {
        return type;
    }

    public ClassificationRecognition getBestGuess() {
        return bestGuess;
    }

    public ClassificationRecognition getMostSimilarClosedWorldForHuman() {
        return mostSimilarClosedWorldForHuman;
    }

    public ClassificationRecognition getMostSimilarClosedWorldForHumanOrBestGuess() {
        return mostSimilarClosedWorldForHumanOrBestGuess;
    }

    /**
     * Returns the field itself, so changes to the list alter this result, though not its already
     * derived values.
     */
    public ArrayList<ClassificationRecognition> getRecognitions() {
        return recognitions;
    }

    public int getNumberOfRecognitions() {
        return recognitions.size();
    }

    public boolean isNothing() {
        return bestGuess.isNothing();
    }
}
