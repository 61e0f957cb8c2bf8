package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Matches a method and path against patterns such as "/comments/{type}/{idx}". */
public class Router {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
            int count = 0;
            for (String segment : segments) {
                if (!segment.startsWith("{")) {
                    count++;
                }
            }
            this.literals = count;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add("PUT", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add("DELETE", pattern, handler);
    }

    public Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        // Literal segments win over parameters: "/users/admin" before "/users/{nickname}".
        routes.sort(Comparator.comparingInt((Route r) -> -r.literals));
        return this;
    }

    /** The handler and path parameters for a request, or null. */
    Object[] match(String method, String path) {
        String[] actual = split(path);
        for (Route route : routes) {
            if (!route.method.equals(method) || route.segments.length != actual.length) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            boolean matches = true;
            for (int i = 0; i < actual.length && matches; i++) {
                String segment = route.segments[i];
                if (segment.startsWith("{")) {
                    params.put(segment.substring(1, segment.length() - 1), Multipart.decode(actual[i]));
                } else {
                    matches = segment.equals(actual[i]);
                }
            }
            if (matches) {
                return new Object[] {route.handler, params};
            }
        }
        return null;
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = Multipart.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : Multipart.decode(pair.substring(eq + 1).replace("+", "%2B"));
            query.put(name, value);
        }
        return query;
    }
}
