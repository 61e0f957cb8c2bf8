package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/** One request to the stub server: path and its parameters, query, multipart or form parts, body. */
public class Request {
    public final String path;
    public final Map<String, String> pathParams;
    public final Map<String, String> query;
    public final Map<String, String> parts;
    public final Map<String, String> headers;
    public final byte[] body;

    Request(String path, Map<String, String> pathParams, Map<String, String> query,
            Map<String, String> parts, Map<String, String> headers, byte[] body) {
        this.path = path;
        this.pathParams = pathParams;
        this.query = query;
        this.parts = parts;
        this.headers = headers;
        this.body = body;
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    /** A query value, or null when absent or empty. */
    public String query(String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    public int queryInt(String name, int fallback) {
        String value = query(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    /** A text part; a part that Gson wrote as a JSON string is unquoted. */
    public String part(String name) {
        String value = parts.get(name);
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return JsonParser.parseString(value).getAsString();
        }
        return value;
    }

    /** A part that holds a JSON object (a model sent with @Part). */
    public JsonObject partObject(String name) {
        String value = parts.get(name);
        if (value == null) {
            return null;
        }
        JsonElement element = JsonParser.parseString(value);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
