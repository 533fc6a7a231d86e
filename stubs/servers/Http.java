// Shared plumbing of the stand-in servers in this folder (WeatherServer, WikiServer, ValidationServer,
// ObjectStoreServer): each listens on 127.0.0.1 with the JDK's com.sun.net.httpserver. Not an SDK stand-in.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Http {
    private static final Map<Integer, HttpServer> running = new ConcurrentHashMap<>();

    private Http() {
    }

    /** Serves every path with the handler on 127.0.0.1:port (0 = any free port); returns the bound port. */
    static int serve(int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        int bound = server.getAddress().getPort();
        running.put(bound, server);
        return bound;
    }

    /** Stops the stand-in that listens on this port, if one of this process does. */
    public static void stop(int port) {
        HttpServer server = running.remove(port);
        if (server != null) server.stop(0);
    }

    /** Decodes a query string or a form body: a=1&b=x+y gives {a=1, b=x y}; a bare key maps to "". */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) exchange.getResponseBody().write(body);
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** For the mains: the port from args[0] (default 0), printed once bound. */
    static int port(String[] args) {
        return args.length > 0 ? Integer.parseInt(args[0]) : 0;
    }

    static void announce(String name, int port) {
        System.out.println(name + " listening on http://127.0.0.1:" + port + "/");
    }
}
