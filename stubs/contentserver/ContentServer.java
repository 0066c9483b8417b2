package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's content server, which cannot be had here. It serves files from a folder
 * on disk over HTTP on loopback: GET /a/b answers the file root/a/b (banner list, picture detail
 * JSON, picture files, A/B config), 404 when there is none. A POST (the push token) is
 * accepted with {"code":0} when it carries a body, refused with 400 when it is empty. Every
 * request is recorded, so a run can read back what the app sent.
 * The app reaches it through settings, not code: the JVM system properties app.base_url,
 * app.host_url and remote_config.file_host_url (pom.xml sets them for the tests).
 */
public class ContentServer {
    /** One request the app made. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final File root;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Starts serving root on the loopback port that the app.base_url setting names. */
    public static ContentServer start(File root) throws IOException {
        int port = URI.create(System.getProperty("app.base_url")).getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentServer server = new ContentServer(http, root);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        requests.add(new Request(exchange.getRequestMethod(), path, body));
        byte[] answer;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            status = body.isEmpty() ? 400 : 200;
            answer = (body.isEmpty() ? "{\"code\":1}" : "{\"code\":0}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            File file = new File(root, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(root.getCanonicalPath())) {
                answer = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type",
                        file.getName().endsWith(".png") ? "image/png" : "application/json");
            } else {
                answer = new byte[0];
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
