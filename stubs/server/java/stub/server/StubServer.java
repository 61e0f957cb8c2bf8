package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One small local server that stands for the outside servers the app talks to: its REST API, the
 * similarity server, the public animal Open API, the reverse
 * geocoder, the image bucket and the link shortener. Rows live in memory, seeded from
 * stubs/server/data; every write is kept and read back by later calls.
 */
public class StubServer {
    private final HttpServer server;
    private final Router router = new Router();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public final Store store;

    public StubServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        RestApi.register(router, store);
        OpenApi.register(router, store);
        OtherHosts.register(router, store);
        // Listens only on the loopback address, so only programs on the same machine can reach it.
        // The outside servers it answers for are reached over the network.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/server/data")));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The app's settings (Java system properties) that point it at this server. */
    public Map<String, String> settings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("app.api.url", url());
        settings.put("app.backup.url", url());
        settings.put("app.django.url", url());
        settings.put("app.openapi.url", url() + "/openapi/service/rest/");
        settings.put("app.geocoder.url", url() + "/map/reversegeocode");
        settings.put("app.s3.url", url());
        settings.put("app.bitly.url", url() + "/bitly");
        settings.put("app.payments.url", url() + "/other/payments.html");
        return settings;
    }

    public void applySettings() {
        settings().forEach(System::setProperty);
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests are being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Response response;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getRawPath();
            Object[] match = router.match(exchange.getRequestMethod(), path);
            if (match == null) {
                response = Response.notFound();
            } else {
                Map<String, String> headers = new LinkedHashMap<>();
                exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
                @SuppressWarnings("unchecked")
                Request request = new Request(path, (Map<String, String>) match[1],
                        Router.parseQuery(exchange.getRequestURI().getRawQuery()),
                        Multipart.parse(headers.get("content-type"), body), headers, body);
                response = ((Router.Handler) match[0]).handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + stub.url() + "; start the app with:");
        stub.settings().forEach((k, v) -> System.out.println("  -D" + k + "=" + v));
    }
}
