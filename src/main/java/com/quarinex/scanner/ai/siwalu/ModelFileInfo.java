/*
 * Locates a model and its labels either among the app's assets or in the directory ModelFiles
 * reports, chosen by the asset flag that the two factories set. createInterpreter loads the model
 * into a TensorFlow Lite interpreter. readLabels returns one label per non-blank line in file
 * order, so label k pairs with the model's output k.
 */
package com.quarinex.scanner.ai.siwalu;

import android.content.res.AssetManager;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import models.ModelFiles;

/**
 * Names a model file and its labels file (one label a line, in the model's output order), either
 * shipped as assets or in the downloaded offline data (ModelFiles' directory).
 */
public class ModelFileInfo {

    private final String modelFileName;
    private final String labelsFileName;
    private final boolean asset;

    private ModelFileInfo(String modelFileName, String labelsFileName, boolean asset) {
        this.modelFileName = modelFileName;
        this.labelsFileName = labelsFileName;
        this.asset = asset;
    }

    public static ModelFileInfo offlineData(String modelFileName, String labelsFileName) {
        return new ModelFileInfo(modelFileName, labelsFileName, false);
    }

    public static ModelFileInfo asset(String modelFileName, String labelsFileName) {
        return new ModelFileInfo(modelFileName, labelsFileName, true);
    }

    /**
     * Always resolved in the offline data directory, even for an asset; callers also use it in
     * error messages.
     */
    public File getModelFile() {
        return new File(ModelFiles.getInstance().getDirectory(), modelFileName);
    }

    public File getLabelsFile() {
        return new File(ModelFiles.getInstance().getDirectory(), labelsFileName);
    }

    /** A missing downloaded model file throws FileNotFoundException; a broken one fails to load. */
    public Interpreter createInterpreter(AssetManager assets) throws IOException {
        if (asset) {
            byte[] bytes = readAll(assets.open(modelFileName));
            // The interpreter takes a model buffer only when it is direct, so the asset bytes are
            // copied into one; rewind moves the position back to 0 after put so the whole model is
            // read.
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
            buffer.put(bytes).rewind();
            return new Interpreter(buffer);
        }
        File file = getModelFile();
        // Checked first so that a missing file gives FileNotFoundException rather than a load
        // failure inside the interpreter.
        if (!file.isFile()) throw new FileNotFoundException("Missing model file " + file);
        return new Interpreter(file);
    }

    public List<String> readLabels(AssetManager assets) throws IOException {
        List<String> labels = new ArrayList<>();
        try (InputStream in = asset ? assets.open(labelsFileName) : new FileInputStream(getLabelsFile());
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines are trimmed and blank ones dropped, so the lines "a", "" and " b " give
                // labels a and b at indexes 0 and 1.
                if (!line.trim().isEmpty()) labels.add(line.trim());
            }
        }
        return labels;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Closes the given stream whether or not reading succeeds.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
