/*
 * Runs a loopback HTTP server on a free port that answers each request, then records it for tests
 * to inspect. Requests arrive on the server's own threads, so tests read them through count and
 * last. last polls with waitFor, which also idles Robolectric's main looper so that posted work
 * can run. Typical order: construct (which starts the server), proxy(), answer() for any path at
 * any time, then stop().
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on 127.0.0.1 that keeps every request and answers each path as told (200 and
 * "ok" by default). proxy() sends the code's fixed URLs to it through the JVM's proxy settings.
 */
public class LocalServer {
    /**
     * host comes from the Host header, so through the proxy it holds the host name of the original
     * URL.
     */
    public static class Request {
        public String host;
        public String path;
        public String query;
        public byte[] body;

        /**
         * Splits on & and the first =, so a body of "A=1&B=" gives {A=1, B=""}. An empty body
         * gives one entry with key "" and value "", and a repeated key keeps its last value.
         */
        public Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            return form;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Maps a path to {Integer status, String body}; a path with no entry is answered with 200
     * "ok".
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.host = exchange.getRequestHeaders().getFirst("Host");
            request.path = exchange.getRequestURI().getPath();
            request.query = exchange.getRequestURI().getQuery();
            request.body = exchange.getRequestBody().readAllBytes();
            Object[] answer = answers.getOrDefault(request.path, new Object[]{200, "ok"});
            byte[] reply = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
            // Added only after the reply has been written and the stream closed, so a request that
            // shows up here has already been answered.
            requests.add(request);
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    /**
     * These properties route only plain http URLs through the server; https is not affected.
     */
    public LocalServer proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    public int count(String path) {
        return (int) requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * The last request to the path, waiting for it to arrive.
     */
    public Request last(String path) {
        // Fails with "timed out" after 10 s if nothing has arrived; otherwise the loop keeps the
        // last match in arrival order.
        waitFor(() -> count(path) > 0);
        Request found = null;
        for (Request request : requests) {
            if (request.path.equals(path)) found = request;
        }
        return found;
    }

    /**
     * Runs the main looper until the condition holds, 10 s at the most.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms, idling the looper each time so that handler posts can satisfy the
        // condition.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // A final idle and check after the loop lets a condition met right at the deadline still
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
