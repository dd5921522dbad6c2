// Stand-in for the server of the remote config (its host is a placeholder that can't be had): it
// serves GET /migration/<name>.json, the promo files (promo.<lang>.json), from a local folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Serves the files of a folder under /migration/: a GET of /migration/promo.en.json answers the
 * folder's promo.en.json as JSON, a name the folder lacks 404, any other method 405. The app
 * reaches it through its "config_server" setting.
 */
public final class PromoServer {
    private final File folder;
    private final HttpServer server;

    public PromoServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/migration/", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "promo-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The base URL, for the app's "config_server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String name = exchange.getRequestURI().getPath().substring("/migration/".length());
            File file = new File(folder, name);
            if (name.contains("/") || !name.endsWith(".json") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
