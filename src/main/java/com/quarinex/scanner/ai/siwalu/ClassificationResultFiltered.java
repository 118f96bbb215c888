package com.quarinex.scanner.ai.siwalu;

import java.util.ArrayList;
import java.util.List;

/**
 * A classification result that keeps the best guess and the closed-world breeds the classifier
 * is fairly sure of. A "nothing" best guess is the whole result; an empty classification is
 * "nothing".
 */
public class ClassificationResultFiltered extends ClassificationResult {

    private static final long serialVersionUID = 1L;

    /** Closed-world breeds below this confidence are left out (the best guess always stays). */
    public static final double MIN_CONFIDENCE = 0.05;
    /** At most this many recognitions are kept. */
    public static final int MAX_RECOGNITIONS = 5;

    public ClassificationResultFiltered(ArrayList<ClassificationRecognition> recognitions) {
        super(filter(recognitions));
    }

    private static List<ClassificationRecognition> filter(List<ClassificationRecognition> recognitions) {
        ArrayList<ClassificationRecognition> sorted = new ArrayList<>(recognitions);
        sorted.sort((a, b) -> Double.compare(b.getConfidence(), a.getConfidence()));
        ArrayList<ClassificationRecognition> kept = new ArrayList<>();
        if (sorted.isEmpty()) {
            kept.add(nothing());
            return kept;
        }
        ClassificationRecognition best = sorted.get(0);
        kept.add(best);
        if (best.isNothing()) {
            return kept;
        }
        for (ClassificationRecognition recognition : sorted.subList(1, sorted.size())) {
            if (kept.size() >= MAX_RECOGNITIONS || recognition.getConfidence() < MIN_CONFIDENCE) break;
            if (recognition.isClosedWorldClass()) kept.add(recognition);
        }
        return kept;
    }
}
