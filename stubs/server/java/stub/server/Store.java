package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stub server's in-memory tables of JSON rows, seeded from the data folder. */
public class Store {
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?(?::([^}]+))?\\}");
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Objects uploaded to the storage bucket, by "bucket/key". */
    public final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Path dataDir;

    public Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
    }

    /** Drops every change and reloads the seed rows. */
    public synchronized void reset() throws IOException {
        tables.clear();
        objects.clear();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString().replace(".json", "");
                JsonArray rows = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray();
                List<JsonObject> table = table(name);
                for (JsonElement row : rows) {
                    table.add(datedRow(row.getAsJsonObject()));
                }
            }
        }
    }

    /**
     * Seed dates are written relative to the day the server starts, as {today-3} or
     * {today+10:yyyyMMdd}, so "recent" searches keep finding the seed rows.
     */
    private static JsonObject datedRow(JsonObject row) {
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                Matcher m = TODAY.matcher(value.getAsString());
                StringBuffer dated = new StringBuffer();
                while (m.find()) {
                    LocalDate day = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                    String pattern = m.group(2) == null ? "yyyy-MM-dd" : m.group(2);
                    m.appendReplacement(dated, day.format(DateTimeFormatter.ofPattern(pattern)));
                }
                m.appendTail(dated);
                field.setValue(new JsonPrimitive(dated.toString()));
            }
        }
        return row;
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject row : table(table)) {
            if (String.valueOf(value).equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row, giving it the next number under idKey. */
    public synchronized JsonObject insert(String table, JsonObject row, String idKey) {
        int next = 1;
        for (JsonObject existing : table(table)) {
            next = Math.max(next, num(existing, idKey) + 1);
        }
        row.addProperty(idKey, next);
        table(table).add(row);
        return row;
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        return insert(table, row, "idx");
    }

    public synchronized int delete(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = table(table);
        int before = rows.size();
        rows.removeIf(filter);
        return before - rows.size();
    }

    /** Copies every field of changes onto the row whose key matches, returning it (or null). */
    public synchronized JsonObject update(String table, String key, JsonObject changes) {
        JsonObject row = find(table, key, str(changes, key));
        if (row != null) {
            for (Map.Entry<String, JsonElement> field : changes.entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
        }
        return row;
    }

    /** Adds step to a row's counter, never going below 0. */
    public synchronized void increase(JsonObject row, String key, int step) {
        if (row != null) {
            row.addProperty(key, Math.max(0, num(row, key) + step));
        }
    }

    public static String str(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static int num(JsonObject row, String key) {
        String value = str(row, key);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows from offset, at most limit of them. */
    public static List<JsonObject> page(List<JsonObject> rows, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(limit, 0))));
    }
}
