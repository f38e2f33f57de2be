package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the AnaCore web backend: serves the rank registry and takes ban list pushes.
 * {@code GET /api/v1/ranks} answers {@code ranks.json} from its folder, and any other GET path
 * the file of that name in the folder; {@code POST /api/v1/bans} with the right {@code X-API-Key}
 * keeps the body as {@code bans.json} in the folder (else 401).
 *
 * <p>Start: {@code java -cp ... standin.Backend PORT FOLDER API_KEY}
 */
public final class Backend {
    private final HttpServer server;

    public Backend(int port, Path folder, String apiKey) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getPath();
                if (exchange.getRequestMethod().equals("POST") && path.equals("/api/v1/bans")) {
                    if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))) {
                        exchange.sendResponseHeaders(401, -1);
                        return;
                    }
                    try (InputStream body = exchange.getRequestBody()) {
                        Files.write(root.resolve("bans.json"), body.readAllBytes());
                    }
                    exchange.sendResponseHeaders(204, -1);
                    return;
                }
                Path file = root.resolve(path.equals("/api/v1/ranks") ? "ranks.json" : path.substring(1)).normalize();
                if (!exchange.getRequestMethod().equals("GET") || !file.startsWith(root) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(Integer.parseInt(args[0]), Path.of(args[1]), args[2]);
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port() + " serving " + args[1]);
    }
}
