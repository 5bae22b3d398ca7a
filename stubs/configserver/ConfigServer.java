// A small working replacement of the promo config server (R.string.promo_config_url), on the JDK's
// own HTTP server. A POST answers the config file given at start, read anew for each request, with
// an ETag computed from its bytes; when the request's If-None-Match holds that ETag it answers 304
// with no body. A GET serves a file from the config file's folder (the banner images and HTML
// pages the config links to). Every request is printed with its headers and body and the answer.
//
//     java stubs/configserver/ConfigServer.java CONFIG.json [PORT]     (PORT 8089 by default)
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class ConfigServer {

    private ConfigServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java ConfigServer.java CONFIG.json [PORT]");
            System.exit(2);
        }
        HttpServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        log("serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns it running. */
    public static HttpServer start(Path config, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, config.toAbsolutePath());
            } catch (Exception e) {
                log("error: " + e);
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path config) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder(method + " " + path);
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (name.equalsIgnoreCase("If-None-Match") || name.equalsIgnoreCase("User-Agent")) {
                line.append("\n  ").append(name).append(": ").append(String.join(", ", values));
            }
        });
        if (!body.isEmpty()) line.append("\n  body: ").append(body);

        if (method.equals("POST")) {
            byte[] json = Files.readAllBytes(config);
            String etag = "\"" + sha1(json) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                log(line + "\n  -> 304 Not Modified");
                exchange.sendResponseHeaders(304, -1);
            } else {
                log(line + "\n  -> 200 " + config.getFileName() + " (" + json.length + " bytes), ETag " + etag);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                send(exchange, json);
            }
            return;
        }
        Path dir = config.getParent();
        Path file = dir.resolve(path.substring(1)).normalize();
        if (method.equals("GET") && file.startsWith(dir) && Files.isRegularFile(file)) {
            byte[] bytes = Files.readAllBytes(file);
            log(line + "\n  -> 200 " + dir.relativize(file) + " (" + bytes.length + " bytes)");
            String type = Files.probeContentType(file);
            if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
            send(exchange, bytes);
        } else {
            log(line + "\n  -> 404");
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void log(String message) {
        System.out.println("[config-server] " + message);
        System.out.flush();
    }
}
