// Part of the stand-in inference server (see InferenceServer): POST /classify.
// Takes multipart/form-data with one or more "image" parts (JPEG or PNG) and answers
// {"recognitions":[{"key":..,"confidence":..},..]}, the best ten breed keys by their score averaged
// over the images and over the server's two models. A request without a Session-Token header gets
// one in the answer's Session-Token header.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;

import standin.model.StandInModel;

public class ClassifyHandler implements HttpHandler {

    private static final int MAX_RECOGNITIONS = 10;
    private final InferenceServer server;

    public ClassifyHandler(InferenceServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                InferenceServer.sendJson(exchange, 405, "{\"error\":\"method\"}");
                return;
            }
            if (!server.admit(exchange)) return;
            Semaphore running = server.getRunning();
            if (!running.tryAcquire()) {
                InferenceServer.sendJson(exchange, 503, "{\"error\":\"overload\"}");
                return;
            }
            try {
                classify(exchange);
            } finally {
                running.release();
            }
        } catch (RuntimeException e) {
            InferenceServer.sendJson(exchange, 500, "{\"error\":\"internal\"}");
        }
    }

    private void classify(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        List<byte[]> images = Multipart.parts(body, exchange.getRequestHeaders().getFirst("Content-Type"), "image");
        if (images.isEmpty()) {
            InferenceServer.sendJson(exchange, 400, "{\"error\":\"no_image\"}");
            return;
        }
        List<String> keys = server.getBreedKeys();
        double[] scores = new double[keys.size()];
        for (byte[] bytes : images) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                InferenceServer.sendJson(exchange, 400, "{\"error\":\"bad_image\"}");
                return;
            }
            int w = image.getWidth(), h = image.getHeight();
            int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
            float[] primary = server.getPrimaryModel().run(StandInModel.features(argb, w, h, server.getPrimaryModel().getWidth()));
            float[] secondary = server.getSecondaryModel().run(StandInModel.features(argb, w, h, server.getSecondaryModel().getWidth()));
            for (int k = 0; k < scores.length; k++) {
                scores[k] += (primary[k] + secondary[k]) / 2 / images.size();
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int k = 0; k < scores.length; k++) order.add(k);
        order.sort((a, b) -> Double.compare(scores[b], scores[a]));
        StringBuilder json = new StringBuilder("{\"recognitions\":[");
        for (int i = 0; i < Math.min(MAX_RECOGNITIONS, order.size()); i++) {
            int k = order.get(i);
            if (i > 0) json.append(',');
            json.append(String.format(Locale.ROOT, "{\"key\":\"%s\",\"confidence\":%.6f}", keys.get(k), scores[k]));
        }
        if (exchange.getRequestHeaders().getFirst("Session-Token") == null) {
            exchange.getResponseHeaders().set("Session-Token", UUID.randomUUID().toString());
        }
        InferenceServer.sendJson(exchange, 200, json.append("]}").toString());
    }
}
