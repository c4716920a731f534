package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's own servers (account, channel, pay, push and share config), which are
 * not rebuilt: one plain HTTP server on 127.0.0.1, port {@link #PORT} (the port that the app's
 * shipped settings name). Each part routes its own paths here; state is kept in memory by them.
 */
public final class StandInServer {

    public static final int PORT = 18080;
    private static HttpServer server;

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM; later calls return the running one. Each Robolectric sandbox
     * loads this class anew, so the running server is kept in the JVM's system properties.
     */
    public static synchronized HttpServer start() {
        if (server == null) {
            server = (HttpServer) System.getProperties().get(StandInServer.class.getName());
        }
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot bind 127.0.0.1:" + PORT, e);
            }
            server.start();
            System.getProperties().put(StandInServer.class.getName(), server);
        }
        return server;
    }

    /** Routes a path prefix to a handler, replacing an earlier route of the same path. */
    public static synchronized void route(String path, HttpHandler handler) {
        HttpServer s = start();
        try {
            s.removeContext(path);
        } catch (IllegalArgumentException notRouted) {
            // first route of this path
        }
        s.createContext(path, handler);
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
