package com.quarinex.scanner.ai.siwalu;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarinex.scanner.exceptions.classificationfailed.ClassificationFailedUnknownReason;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.utils.Logger;

import org.tensorflow.lite.Interpreter;

import app.breed.BreedBase;
import app.breed.BreedDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The offline classifier: runs the two downloaded models (TensorFlow Lite) on each classifiable
 * image and averages their scores per breed key over the models and the images.
 */
public class BreedKeyRegistry implements Classifier {

    private static final String TAG = BreedKeyRegistry.class.getSimpleName();

    private final Interpreter primary;
    private final Interpreter secondary;
    private final List<String> primaryLabels;
    private final List<String> secondaryLabels;

    /**
     * A missing model or labels file throws FileNotFoundException; a model that can't be loaded or
     * doesn't fit its labels throws a RuntimeException "Failed to load model from ...".
     */
    public BreedKeyRegistry(AssetManager assets, ModelFileInfo primaryInfo, ModelFileInfo secondaryInfo) throws IOException {
        primary = primaryInfo.createInterpreter(assets);
        secondary = secondaryInfo.createInterpreter(assets);
        primaryLabels = readLabels(assets, primaryInfo, primary);
        secondaryLabels = readLabels(assets, secondaryInfo, secondary);
    }

    private static List<String> readLabels(AssetManager assets, ModelFileInfo info, Interpreter interpreter) throws IOException {
        List<String> labels = info.readLabels(assets);
        int outputs = interpreter.getOutputTensor(0).shape()[1];
        if (labels.size() != outputs) {
            throw new IllegalStateException("Failed to load model from " + info.getModelFile() + ": it has " + outputs + " outputs for " + labels.size() + " labels.");
        }
        return labels;
    }

    @Override
    public ClassificationResultFiltered classify(HistoryEntry entry) throws Exception {
        Map<String, Double> scores = new LinkedHashMap<>();
        int images = 0;
        for (int i = 0; i < entry.getNClassifiableImages(); i++) {
            if (!entry.bitmapClassifiableExists(i)) continue;
            String path = entry.getBitmapClassifiablePath(i);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) throw new IOException("Could not decode the classifiable image " + path);
            addScores(scores, primary, primaryLabels, bitmap);
            addScores(scores, secondary, secondaryLabels, bitmap);
            bitmap.recycle();
            images++;
        }
        if (images == 0) {
            throw new ClassificationFailedUnknownReason("The history entry " + entry.getTimestamp() + " has no classifiable image.", null, false);
        }
        ArrayList<ClassificationRecognition> recognitions = new ArrayList<>();
        for (Map.Entry<String, Double> score : scores.entrySet()) {
            recognitions.add(new ClassificationRecognition(score.getKey(), score.getValue() / (2.0 * images)));
        }
        Logger.info(TAG, "Classified " + images + " image(s) offline.");
        return new ClassificationResultFiltered(recognitions);
    }

    private static void addScores(Map<String, Double> scores, Interpreter interpreter, List<String> labels, Bitmap bitmap) {
        int[] shape = interpreter.getInputTensor(0).shape();
        float[][] output = new float[1][labels.size()];
        interpreter.run(ModelInput.fromBitmap(bitmap, shape[1], shape[2]), output);
        for (int k = 0; k < labels.size(); k++) {
            scores.merge(labels.get(k), (double) output[0][k], Double::sum);
        }
    }

    /**
     * A breed is restricted in the scanner when the classifiers can't name it: they score the keys
     * of the breed data, so a breed that isn't in it.
     */
    public static boolean isRestricted(BreedBase breed) {
        return BreedDatabase.getInstance().getBreed(breed.getKey(), false) == null;
    }

    @Override
    public void release() {
        primary.close();
        secondary.close();
    }
}
