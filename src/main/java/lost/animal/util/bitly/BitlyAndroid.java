/*
 * Shortens a long URL with an HTTP GET to the shortening service and reads its JSON answer into a
 * BitlyReply. getShortUrl calls getBitlyReply, which builds the query, opens the connection and
 * reads the body with read. The body comes from the success stream or the error stream, depending
 * on the status. getBitlyReply hands the body to parse, and getShortUrl returns the link only when
 * the reply reports success. An instance holds only its login and key, so instances share nothing
 * but the static service field.
 */
package lost.animal.util.bitly;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the link shortener's "shorten" call: GET {service}/shorten?version=2.0.1&longUrl=...
 * &login=...&apiKey=...&format=json, answered with
 * {"errorCode":0,"errorMessage":"","statusCode":"OK","results":{"<longUrl>":{"shortUrl":"..."}}}
 * (the one result is taken whatever its key, since the service may normalise the long URL).
 * Calls block, so they belong off the main thread.
 */
public class BitlyAndroid {

    /** The shortening service every instance talks to. */
    public static BitlyService service = BitlyService.BITLY;

    public enum BitlyService {
        BITLY
    }

    /** One answer of the service; errorCode 0 and statusCode "OK" mean the link was shortened. */
    public static class BitlyReply {
        public int errorCode;
        public String errorMessage;
        public String statusCode;
        private String shortUrl;

        public String getShortUrl() {
            return shortUrl;
        }
    }

    private final String login;
    private final String apiKey;

    public BitlyAndroid(String login, String apiKey) {
        this.login = login;
        this.apiKey = apiKey;
    }

    /** The short link for longUrl, or null when the service refuses it. */
    public String getShortUrl(String longUrl) throws IOException {
        BitlyReply reply = getBitlyReply(longUrl);
        if (reply.errorCode == 0 && "OK".equals(reply.statusCode)) {
            return reply.getShortUrl();
        }
        return null;
    }

    public BitlyReply getBitlyReply(String longUrl) throws IOException {
        // The system property app.bitly.url, when set, replaces the base address, so another
        // server can answer. Each parameter is UTF-8 percent-encoded, so a longUrl of "a b&c"
        // travels as "a+b%26c". A null longUrl, login or key makes URLEncoder.encode throw
        // NullPointerException.
        String address = System.getProperty("app.bitly.url", "http://api.bit.ly") + "/shorten?version=2.0.1"
                + "&longUrl=" + URLEncoder.encode(longUrl, "UTF-8")
                + "&login=" + URLEncoder.encode(login, "UTF-8")
                + "&apiKey=" + URLEncoder.encode(apiKey, "UTF-8")
                + "&format=json";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request and waits for the status, bounded by the two
            // 10-second timeouts above.
            int status = connection.getResponseCode();
            // For a status of 400 or more the body is on the error stream, which can be null; an
            // empty body stands in then.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            // The body is read before throwing so the server's text ends up in the exception
            // message.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + body);
            }
            return parse(body, longUrl);
        } finally {
            // Disconnecting in finally releases the connection both after a parsed answer and
            // after any exception.
            connection.disconnect();
        }
    }

    private static BitlyReply parse(String body, String longUrl) throws IOException {
        try {
            JSONObject json = new JSONObject(body);
            BitlyReply reply = new BitlyReply();
            // An answer without errorCode gets -1, so getShortUrl treats it as a refusal rather
            // than a success.
            reply.errorCode = json.optInt("errorCode", -1);
            reply.errorMessage = json.optString("errorMessage", "");
            reply.statusCode = json.optString("statusCode", "");
            JSONObject results = json.optJSONObject("results");
            if (results != null) {
                JSONObject result = results.optJSONObject(longUrl);
                if (result == null && results.length() == 1) {
                    result = results.optJSONObject(results.keys().next());
                }
                if (result != null && result.has("shortUrl")) {
                    reply.shortUrl = result.getString("shortUrl");
                }
            }
            return reply;
        } catch (JSONException e) {
            // Wrapping JSONException lets callers deal with one exception type, IOException, for
            // both network and format failures.
            throw new IOException("not a shortener answer: " + body, e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Chunks of up to 4096 bytes are gathered until end of stream and then decoded as
            // UTF-8 in one go. The stream is closed in finally even when a read fails.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
