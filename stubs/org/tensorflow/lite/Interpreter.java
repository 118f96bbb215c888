// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its Android-only native
// libraries cannot load on this JVM). It runs model files of the stand-in format below with plain
// arithmetic, through standin.model.StandInModel.
//
// The stand-in model format (UTF-8 text, one record a line, numbers in Java's decimal notation):
//
//   standin-model 1
//   input <height> <width> <channels>
//   classes <n>
//   <bias> <w_0> <w_1> ... <w_(height*width*channels-1)>      (n lines, one per class)
//
// The model is one dense layer followed by a softmax: for an input tensor x of shape
// [1][height][width][channels] (flattened row by row, channel last), output[0][k] =
// softmax_k(bias_k + sum_i w_k,i * x_i). The class order is the order of the lines; the labels
// live in a separate file beside the model.
package org.tensorflow.lite;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import standin.model.StandInModel;

public final class Interpreter implements AutoCloseable {

    private StandInModel model;

    /** Loads a model held in a buffer (e.g. read from an asset), from its position to its limit. */
    public Interpreter(ByteBuffer modelBuffer) {
        byte[] bytes = new byte[modelBuffer.remaining()];
        modelBuffer.duplicate().get(bytes);
        try {
            model = StandInModel.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Failed to load model from the given buffer: " + e.getMessage(), e);
        }
    }

    /** Loads the model file; a file that is missing or not of the stand-in format fails. */
    public Interpreter(File modelFile) {
        try (InputStream in = new FileInputStream(modelFile)) {
            model = StandInModel.read(in);
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Failed to load model from " + modelFile + ": " + e.getMessage(), e);
        }
    }

    public Tensor getInputTensor(int index) {
        checkOpen();
        return new Tensor(new int[]{1, model.getHeight(), model.getWidth(), model.getChannels()});
    }

    public Tensor getOutputTensor(int index) {
        checkOpen();
        return new Tensor(new int[]{1, model.getClassCount()});
    }

    /** input: float[1][height][width][channels]; output: float[1][classes], filled in place. */
    public void run(Object input, Object output) {
        checkOpen();
        float[][][] image = ((float[][][][]) input)[0];
        float[] flat = new float[model.getHeight() * model.getWidth() * model.getChannels()];
        int i = 0;
        for (float[][] row : image) {
            for (float[] pixel : row) {
                for (float value : pixel) {
                    flat[i++] = value;
                }
            }
        }
        if (i != flat.length) {
            throw new IllegalArgumentException("Input has " + i + " values, the model takes " + flat.length);
        }
        float[] scores = model.run(flat);
        System.arraycopy(scores, 0, ((float[][]) output)[0], 0, scores.length);
    }

    @Override
    public void close() {
        model = null;
    }

    private void checkOpen() {
        if (model == null) throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
    }
}
