// Part of the stand-ins (not app code): the scoring computation shared by the stand-in inference
// server (its classify answers and the offline model data it serves) and the TensorFlow Lite
// Interpreter stand-in, which runs the model files written here. The file format is described at
// the top of stubs/org/tensorflow/lite/Interpreter.java.
//
// How a label is scored: every label has a prototype colour derived from its name. An image is
// reduced to side x side cells of average RGB in [0, 1]; a label's score is the softmax of
// -SHARPNESS * (mean squared distance of the cells to its prototype colour). That is one dense
// layer (weights 2*S/P*c, bias -S/P*sum c^2, P = number of cells) plus a softmax, since the
// remaining term is the same for every label.
package standin.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class StandInModel {

    /** Input resolution of the models that the server builds (cells per side). */
    public static final int SIDE = 4;
    private static final double SHARPNESS = 200;
    private static final String MAGIC = "standin-model 1";

    private final int height;
    private final int width;
    private final int channels;
    private final float[] bias;
    private final float[][] weights;

    private StandInModel(int height, int width, int channels, float[] bias, float[][] weights) {
        this.height = height;
        this.width = width;
        this.channels = channels;
        this.bias = bias;
        this.weights = weights;
    }

    /** A model of side x side RGB cells that scores the labels in the given order. */
    public static StandInModel forLabels(List<String> labels, int side) {
        int cells = side * side;
        float[] bias = new float[labels.size()];
        float[][] weights = new float[labels.size()][cells * 3];
        for (int k = 0; k < labels.size(); k++) {
            float[] colour = prototypeColour(labels.get(k));
            double squares = 0;
            for (int i = 0; i < cells * 3; i++) {
                float c = colour[i % 3];
                weights[k][i] = (float) (2 * SHARPNESS / cells * c);
                squares += c * c;
            }
            bias[k] = (float) (-SHARPNESS / cells * squares);
        }
        return new StandInModel(side, side, 3, bias, weights);
    }

    /** The RGB colour (each in [0.1, 0.9]) that scores highest for a label. */
    public static float[] prototypeColour(String label) {
        long seed = label.hashCode() * 0x9E3779B97F4A7C15L;
        Random random = new Random(seed ^ (seed >>> 29));
        return new float[]{0.1f + 0.8f * random.nextFloat(), 0.1f + 0.8f * random.nextFloat(), 0.1f + 0.8f * random.nextFloat()};
    }

    /** Average RGB in [0, 1] of side x side cells of an image given as ARGB pixels, row by row. */
    public static float[] features(int[] argb, int imageWidth, int imageHeight, int side) {
        float[] out = new float[side * side * 3];
        for (int cy = 0; cy < side; cy++) {
            int y0 = cy * imageHeight / side, y1 = Math.max(y0 + 1, (cy + 1) * imageHeight / side);
            for (int cx = 0; cx < side; cx++) {
                int x0 = cx * imageWidth / side, x1 = Math.max(x0 + 1, (cx + 1) * imageWidth / side);
                double r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = y0; y < Math.min(y1, imageHeight); y++) {
                    for (int x = x0; x < Math.min(x1, imageWidth); x++) {
                        int p = argb[y * imageWidth + x];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                int o = (cy * side + cx) * 3;
                n = Math.max(n, 1);
                out[o] = (float) (r / n / 255);
                out[o + 1] = (float) (g / n / 255);
                out[o + 2] = (float) (b / n / 255);
            }
        }
        return out;
    }

    /** Softmax of the dense layer for the flattened input. */
    public float[] run(float[] input) {
        double[] logits = new double[bias.length];
        double max = Double.NEGATIVE_INFINITY;
        for (int k = 0; k < bias.length; k++) {
            double sum = bias[k];
            for (int i = 0; i < input.length; i++) {
                sum += weights[k][i] * input[i];
            }
            logits[k] = sum;
            max = Math.max(max, sum);
        }
        double total = 0;
        for (int k = 0; k < logits.length; k++) {
            logits[k] = Math.exp(logits[k] - max);
            total += logits[k];
        }
        float[] out = new float[logits.length];
        for (int k = 0; k < logits.length; k++) {
            out[k] = (float) (logits[k] / total);
        }
        return out;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getChannels() {
        return channels;
    }

    public int getClassCount() {
        return bias.length;
    }

    public void write(OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        PrintWriter print = new PrintWriter(writer);
        print.print(MAGIC + "\ninput " + height + " " + width + " " + channels + "\nclasses " + bias.length + "\n");
        for (int k = 0; k < bias.length; k++) {
            StringBuilder line = new StringBuilder(Float.toString(bias[k]));
            for (float w : weights[k]) line.append(' ').append(w);
            print.print(line.append('\n'));
        }
        print.flush();
    }

    public static StandInModel read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!MAGIC.equals(reader.readLine())) throw new IOException("not a stand-in model file");
        String[] input = field(reader.readLine(), "input", 4);
        int h = Integer.parseInt(input[1]), w = Integer.parseInt(input[2]), c = Integer.parseInt(input[3]);
        int n = Integer.parseInt(field(reader.readLine(), "classes", 2)[1]);
        float[] bias = new float[n];
        float[][] weights = new float[n][h * w * c];
        for (int k = 0; k < n; k++) {
            String line = reader.readLine();
            if (line == null) throw new IOException("the model file ends after " + k + " of " + n + " classes");
            String[] values = line.trim().split(" ");
            if (values.length != h * w * c + 1) throw new IOException("class " + k + " has " + values.length + " values");
            bias[k] = Float.parseFloat(values[0]);
            for (int i = 0; i < h * w * c; i++) weights[k][i] = Float.parseFloat(values[i + 1]);
        }
        return new StandInModel(h, w, c, bias, weights);
    }

    private static String[] field(String line, String name, int count) throws IOException {
        String[] parts = line == null ? new String[0] : line.trim().split(" ");
        if (parts.length != count || !parts[0].equals(name)) {
            throw new IOException(String.format(Locale.ROOT, "expected '%s' with %d numbers, got '%s'", name, count - 1, line));
        }
        return parts;
    }
}
