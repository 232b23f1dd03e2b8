/*
 * Replacement for the app's own web service (not available; see the README): serves every
 * endpoint the app calls under http://127.0.0.1:<port>/app/<name>, with its state in memory,
 * loaded from stubs/server/seed.json (relative to the working directory). Store does the work.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebService {

    private final HttpServer server;
    private final ExecutorService pool;

    private WebService(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    /** Starts a fresh service (state from the seed file) on 127.0.0.1:port. */
    public static WebService start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        Store store;
        try {
            store = new Store(seed);
        } catch (JSONException e) {
            throw new IOException("Cannot read the seed file", e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", ex -> {
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String name = ex.getRequestURI().getPath().substring("/app/".length());
                Object answer;
                synchronized (store) {
                    answer = store.handle(name, ex.getRequestURI().getQuery(), body);
                }
                int status = 200;
                if (answer == null) {
                    status = 404;
                    answer = Store.error("not_found", "Unknown endpoint " + name);
                }
                byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(status, out.length);
                ex.getResponseBody().write(out);
            } finally {
                ex.close();
            }
        });
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return new WebService(server, pool);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }
}
