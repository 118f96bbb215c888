// Part of the stand-in inference server (see InferenceServer): reads the breed keys from the
// app's shipped breed data, the SQL text asset that the app's breed database runs on first open.
// It takes the "key" column of the INSERT statements into the breeds table.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BreedData {
    private static final Pattern INSERT = Pattern.compile(
            "INSERT\\s+INTO\\s+\"?breeds\"?\\s*\\(([^)]*)\\)\\s*VALUES\\s*", Pattern.CASE_INSENSITIVE);

    private BreedData() {
    }

    static List<String> readKeys(File sql) throws IOException {
        String text = new String(Files.readAllBytes(sql.toPath()), StandardCharsets.UTF_8);
        List<String> keys = new ArrayList<>();
        Matcher m = INSERT.matcher(text);
        while (m.find()) {
            List<String> columns = new ArrayList<>();
            for (String c : m.group(1).split(",")) columns.add(c.trim().replace("\"", "").toLowerCase(Locale.ROOT));
            int keyColumn = columns.indexOf("key");
            int at = m.end();
            // one or more tuples: (v, v, ...), (...) ;
            while (at < text.length() && text.charAt(at) == '(') {
                List<String> values = new ArrayList<>();
                at = readTuple(text, at + 1, values);
                if (keyColumn >= 0 && keyColumn < values.size()) keys.add(values.get(keyColumn));
                while (at < text.length() && (Character.isWhitespace(text.charAt(at)) || text.charAt(at) == ',')) at++;
            }
        }
        if (keys.isEmpty()) throw new IOException("No breed keys found in " + sql);
        return keys;
    }

    /** Reads values up to the closing parenthesis; returns the index after it. */
    private static int readTuple(String text, int at, List<String> values) {
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        while (at < text.length()) {
            char c = text.charAt(at++);
            if (quoted) {
                if (c == '\'' && at < text.length() && text.charAt(at) == '\'') {
                    value.append('\'');
                    at++;
                } else if (c == '\'') {
                    quoted = false;
                } else {
                    value.append(c);
                }
            } else if (c == '\'') {
                quoted = true;
            } else if (c == ',' || c == ')') {
                values.add(value.toString().trim());
                value.setLength(0);
                if (c == ')') return at;
            } else {
                value.append(c);
            }
        }
        return at;
    }
}
