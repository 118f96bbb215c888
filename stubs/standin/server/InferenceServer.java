// Stand-in for the inference server (not to be had here): a small HTTP server on 127.0.0.1 built
// on the JDK's com.sun.net.httpserver. Each endpoint is its own handler class in this package:
//   POST /classify  ClassifyHandler: scores the breed keys of the app's shipped breed data from
//                   the uploaded images' pixels (standin.model.StandInModel).
//   GET /offline-data  OfflineDataHandler: a zip of the offline model files (offlineModelFiles).
//   POST /feedback, /feedback/update  FeedbackHandler: records the users' feedback on results.
// The state below lets it answer the error cases the app maps: maintenance, an outdated client
// (Version-Code header below the minimum), rate limiting and overload (too many at once).
// Start: java ... standin.server.InferenceServer [port] [breed SQL asset]  (port 0 = any free one)
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import standin.model.StandInModel;

public class InferenceServer {

    /** The breed data the app ships (relative to the project folder). */
    public static final String DEFAULT_BREED_SQL = "src/main/assets/breeds.sql";

    private final List<String> breedKeys;
    private final StandInModel primaryModel;
    private final StandInModel secondaryModel;
    private HttpServer server;
    private final OfflineDataHandler offlineData = new OfflineDataHandler(this);
    private final FeedbackHandler feedback = new FeedbackHandler(this);
    private volatile boolean maintenance = false;
    private volatile int minVersionCode = 0;
    private volatile int maxRequestsPerMinute = Integer.MAX_VALUE;
    private final Deque<Long> requestTimes = new ArrayDeque<>();
    private volatile Semaphore running = new Semaphore(Integer.MAX_VALUE);

    public InferenceServer() throws IOException {
        this(new File(DEFAULT_BREED_SQL));
    }

    public InferenceServer(File breedSql) throws IOException {
        breedKeys = BreedData.readKeys(breedSql);
        primaryModel = StandInModel.forLabels(breedKeys, StandInModel.SIDE);
        secondaryModel = StandInModel.forLabels(breedKeys, StandInModel.SIDE / 2);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/classify", new ClassifyHandler(this));
        server.createContext("/offline-data", offlineData);
        server.createContext("/feedback", feedback);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public OfflineDataHandler getOfflineDataHandler() {
        return offlineData;
    }

    /** What the feedback endpoints received, in order: "<path> <JSON body>" each. */
    public List<String> getReceivedFeedback() {
        return feedback.getReceived();
    }

    public List<String> getBreedKeys() {
        return breedKeys;
    }

    /** The models behind the classify answers; both score getBreedKeys() in that order. The app's
     * offline classifier averages the two the same way. */
    public StandInModel getPrimaryModel() {
        return primaryModel;
    }

    public StandInModel getSecondaryModel() {
        return secondaryModel;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public void setMaxRequestsPerMinute(int maxRequestsPerMinute) {
        this.maxRequestsPerMinute = maxRequestsPerMinute;
    }

    /**
     * The offline model data (file name to content) built from the same models: the app's
     * offline classifier reads these names from its offline-data folder (ServiceLocator's
     * model-file infos). With percent below 100 they cover the first that many percent of the
     * breed keys (the open-world classes come first in the breed data).
     */
    public Map<String, byte[]> offlineModelFiles(int percent) throws IOException {
        List<String> keys = breedKeys.subList(0, Math.max(1, (int) Math.ceil(breedKeys.size() * percent / 100.0)));
        boolean all = keys.size() == breedKeys.size();
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] labels = (String.join("\n", keys) + "\n").getBytes(StandardCharsets.UTF_8);
        files.put("breeds.model", bytesOf(all ? primaryModel : StandInModel.forLabels(keys, StandInModel.SIDE)));
        files.put("breeds.labels", labels);
        files.put("breeds_coarse.model", bytesOf(all ? secondaryModel : StandInModel.forLabels(keys, StandInModel.SIDE / 2)));
        files.put("breeds_coarse.labels", labels);
        return files;
    }

    private static byte[] bytesOf(StandInModel model) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        model.write(out);
        return out.toByteArray();
    }

    /** At most this many classifications at once; more are answered as overload. */
    public void setMaxConcurrentRequests(int max) {
        running = new Semaphore(max);
    }

    Semaphore getRunning() {
        return running;
    }

    /** Answers the request with an error and returns false when the server's state refuses it. */
    boolean admit(HttpExchange exchange) throws IOException {
        if (maintenance) {
            sendJson(exchange, 503, "{\"error\":\"maintenance\"}");
            return false;
        }
        String version = exchange.getRequestHeaders().getFirst("Version-Code");
        if (minVersionCode > 0 && (version == null || Long.parseLong(version) < minVersionCode)) {
            sendJson(exchange, 426, "{\"error\":\"outdated_client\"}");
            return false;
        }
        long now = System.currentTimeMillis();
        synchronized (requestTimes) {
            while (!requestTimes.isEmpty() && requestTimes.peekFirst() < now - 60_000) requestTimes.pollFirst();
            if (requestTimes.size() >= maxRequestsPerMinute) {
                sendJson(exchange, 429, "{\"error\":\"rate_limited\"}");
                return false;
            }
            requestTimes.addLast(now);
        }
        return true;
    }

    static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        InferenceServer server = args.length > 1 ? new InferenceServer(new File(args[1])) : new InferenceServer();
        server.start(port);
        System.out.println("Stand-in inference server on " + server.getUrl() + " (" + server.getBreedKeys().size() + " breed keys)");
    }
}
