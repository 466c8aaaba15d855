/*
 * Stand-in for the results server (collector) that the http data sink of 015_client uploads to;
 * the real server is not to be had. Written from the sink's request writers and response
 * processors: it decodes what they send and answers what they read back.
 */
package local.testautomation.stubs.results;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP results server on the loopback address. A log is the URI the sink is configured with:
 * {@code http:http://127.0.0.1:PORT/some/log} sends to {@code /some/log/v4.9/}.
 * <ul>
 * <li>{@code POST <log>/v4.9/} with {@code application/x-cisterna}: one chunk; the answer holds
 * the assigned ids and indexes;</li>
 * <li>{@code GET <log>/v4.9/}: the records of the log so far, one a line, as text.</li>
 * </ul>
 * Everything is kept in memory.
 */
public final class ResultsServer implements AutoCloseable {

    static final String VERSION_SEGMENT = "v4.9/";
    static final String MEDIA_TYPE = "application/x-cisterna";

    private final HttpServer server;
    private final Map<String, ReceivedLog> logs = new LinkedHashMap<>();

    private ResultsServer(HttpServer server) {
        this.server = server;
    }

    /**
     * @param port the port, 0 for any free port
     */
    public static ResultsServer start(int port) throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ResultsServer ret = new ResultsServer(http);
        http.createContext("/", ret::handle);
        http.start();
        return ret;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * @param path the path of the log URI, e.g. {@code /some/log/}
     * @return the log received under that path, or null if nothing was sent there
     */
    public ReceivedLog getLog(String path) {
        synchronized (logs) {
            return logs.get(path.endsWith("/") ? path : path + "/");
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            final String path = exchange.getRequestURI().getPath();
            if (!path.endsWith("/" + VERSION_SEGMENT)) {
                reply(exchange, 404, "text/plain", text("No results service at " + path));
                return;
            }
            final String logPath = path.substring(0, path.length() - VERSION_SEGMENT.length());
            switch (exchange.getRequestMethod()) {
                case "GET" -> {
                    final ReceivedLog log = getLog(logPath);
                    reply(exchange, 200, "text/plain; charset=utf-8", text(log == null ? "" : log.dump()));
                }
                case "POST" -> post(exchange, logPath);
                default -> reply(exchange, 405, "text/plain", text("Method not allowed"));
            }
        }
    }

    private void post(HttpExchange exchange, String logPath) throws IOException {
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith(MEDIA_TYPE)) {
            reply(exchange, 415, "text/plain", text("Expected " + MEDIA_TYPE));
            return;
        }
        final ReceivedLog log;
        synchronized (logs) {
            log = logs.computeIfAbsent(logPath, p -> new ReceivedLog());
        }
        final byte[] response;
        try {
            response = log.receive(exchange.getRequestBody());
        } catch (IOException | RuntimeException e) {
            reply(exchange, 400, "text/plain", text("Invalid chunk: " + e));
            return;
        }
        reply(exchange, 200, MEDIA_TYPE, response);
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /**
     * Runs the server until the process is stopped.
     *
     * @param args the port
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: ResultsServer PORT");
            System.exit(2);
        }
        final ResultsServer server = start(Integer.parseInt(args[0]));
        System.out.println("Results server listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
