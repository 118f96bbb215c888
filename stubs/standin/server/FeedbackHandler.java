// Part of the stand-in inference server (see InferenceServer): POST /feedback and
// POST /feedback/update take a user's feedback on a scan result (JSON: historyEntryTimestamp,
// predictedBreedKey, correctBreedKey) and record it; the answer is {"status":"ok"}.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackHandler implements HttpHandler {

    private final InferenceServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    FeedbackHandler(InferenceServer server) {
        this.server = server;
    }

    List<String> getReceived() {
        return new ArrayList<>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !(path.equals("/feedback") || path.equals("/feedback/update"))) {
            InferenceServer.sendJson(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }
        if (!server.admit(exchange)) return;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!body.trim().startsWith("{") || !body.contains("\"historyEntryTimestamp\"")) {
            InferenceServer.sendJson(exchange, 400, "{\"error\":\"bad_feedback\"}");
            return;
        }
        received.add(path + " " + body);
        InferenceServer.sendJson(exchange, 200, "{\"status\":\"ok\"}");
    }
}
