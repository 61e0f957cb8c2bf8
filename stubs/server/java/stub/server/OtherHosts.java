package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

/** The image bucket (S3, path-style) and the link shortener. */
final class OtherHosts {
    private OtherHosts() {
    }

    static void register(Router router, Store store) {
        router.put("/{bucket}/images/{name}", r -> {
            byte[] data = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(r.headers.get("x-amz-content-sha256"))
                    ? unchunk(r.body) : r.body;
            synchronized (store) {
                store.objects.put(r.path("bucket") + "/images/" + r.path("name"), data);
            }
            String etag = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
            return new Response(200, "application/xml", new byte[0]).header("ETag", "\"" + etag + "\"");
        });
        router.delete("/{bucket}/images/{name}", r -> {
            synchronized (store) {
                store.objects.remove(r.path("bucket") + "/images/" + r.path("name"));
            }
            return new Response(204, "application/xml", new byte[0]);
        });
        router.get("/bitly/shorten", r -> {
            String longUrl = r.query("longUrl");
            if (longUrl == null) {
                return Response.json(Map.of("errorCode", 500, "errorMessage", "MISSING_ARG_URI", "statusCode", "ERROR"));
            }
            int number;
            synchronized (store) {
                number = store.table("shortlinks").size() + 1;
                com.google.gson.JsonObject link = new com.google.gson.JsonObject();
                link.addProperty("longUrl", longUrl);
                store.insert("shortlinks", link);
            }
            String shortUrl = "http://bit.ly/" + Integer.toString(number, 36);
            return Response.json(Map.of("errorCode", 0, "errorMessage", "", "statusCode", "OK",
                    "results", Map.of(longUrl, Map.of("shortUrl", shortUrl))));
        });
    }

    /** The payload of an aws-chunked body: blocks of "hex-size;chunk-signature=...\r\n" + bytes + "\r\n". */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
