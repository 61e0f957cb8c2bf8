package stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads multipart/form-data and x-www-form-urlencoded bodies into name → text. */
final class Multipart {
    private Multipart() {
    }

    /**
     * Only each part's name and text are kept. A part's filename and Content-Type are dropped, and
     * file bytes come back decoded as UTF-8 text, so binary uploads do not survive this parser.
     */
    static Map<String, String> parse(String contentType, byte[] body) {
        Map<String, String> parts = new LinkedHashMap<>();
        if (contentType == null || body.length == 0) {
            return parts;
        }
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            return Router.parseQuery(new String(body, StandardCharsets.UTF_8));
        }
        int at = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/") || at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so offsets stay byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String head = section.substring(0, headerEnd);
            int nameAt = head.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String value = section.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
