// Part of the stand-in inference server (see InferenceServer):
//   GET /offline-data?percent=P  a zip of the offline model files (InferenceServer.offlineModelFiles)
//   for the first P percent of the breed keys. It sends a Content-Length and honours a
//   "Range: bytes=N-" header (206 with the rest), so a paused download resumes.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OfflineDataHandler implements HttpHandler {
    private static final Pattern PERCENT = Pattern.compile("(?:^|&)percent=(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private static final int CHUNK = 512;

    private final InferenceServer server;
    private final Map<Integer, byte[]> zips = new ConcurrentHashMap<>();
    private volatile long chunkDelayMillis;

    OfflineDataHandler(InferenceServer server) {
        this.server = server;
    }

    /** Pauses this long after every 512 bytes sent, so a download can be watched (0 = full speed). */
    public void setChunkDelayMillis(long chunkDelayMillis) {
        this.chunkDelayMillis = chunkDelayMillis;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            Matcher percentMatch = PERCENT.matcher(query == null ? "" : query);
            int percent = percentMatch.find() ? Integer.parseInt(percentMatch.group(1)) : 100;
            if (!"GET".equals(exchange.getRequestMethod()) || percent < 1 || percent > 100) {
                InferenceServer.sendJson(exchange, 400, "{\"error\":\"bad_request\"}");
                return;
            }
            byte[] zip = zips.get(percent);
            if (zip == null) {
                zip = buildZip(percent);
                zips.put(percent, zip);
            }
            int start = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher rangeMatch = RANGE.matcher(range == null ? "" : range);
            if (rangeMatch.find()) start = (int) Math.min(Long.parseLong(rangeMatch.group(1)), Integer.MAX_VALUE);
            if (start >= zip.length && start > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            if (start > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (zip.length - 1) + "/" + zip.length);
            }
            // a fixed length makes the JDK server send the Content-Length header
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, zip.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = start; at < zip.length; at += CHUNK) {
                    out.write(zip, at, Math.min(CHUNK, zip.length - at));
                    out.flush();
                    if (chunkDelayMillis > 0) Thread.sleep(chunkDelayMillis);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client went away (e.g. a paused download)
        } finally {
            exchange.close();
        }
    }

    private byte[] buildZip(int percent) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : server.offlineModelFiles(percent).entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
