/*
 * Keeps each file on disk under its lower-cased path. A single change count covers the whole tree,
 * so a long poll on any cursor wakes on a write anywhere. List cursors never advance.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Dropbox API v2 servers (api, content and notify hosts on one port of this
 * machine), doing the work of the routes the app calls on an app folder kept in a local folder:
 * files/list_folder and its continue and longpoll, download, upload (modes add, overwrite and
 * update with revisions and conflicts), get_metadata, create_folder and delete. Every call but
 * the long poll needs the bearer token the server was made with, or gets 401 invalid_access_token.
 * Each write gives the file a new rev; a long poll waits until something in its folder changes or
 * its timeout ends. The app reaches it through its "dropbox_server" setting.
 */
public final class DropboxApiServer {
    private final File root;
    private final String token;
    private final HttpServer server;
    private final Map<String, String> revs = new HashMap<>();
    private long revCounter = 0x100000000L;
    private long changes;
    private boolean stopped;

    public DropboxApiServer(File root, String token) throws IOException {
        this.root = root;
        this.token = token;
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/2/files/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "dropbox-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The base URL, for the app's "dropbox_server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops serving, as when this machine is offline; long polls end at once. */
    public void stop() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
            notifyAll();
        }
        server.stop(0);
    }

    /** Writes a file as another device would; returns its new rev. */
    public synchronized String put(String path, byte[] content) throws IOException {
        File file = file(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return changed(path);
    }

    /** The file's content, or null when there is none. */
    public synchronized byte[] get(String path) {
        File file = file(path);
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized String rev(String path) {
        return file(path).isFile() ? revs.get(key(path)) : null;
    }

    /** The names of the files in the folder, as "a.mndl". */
    public synchronized String[] list(String folder) {
        String[] names = file(folder).list((dir, name) -> new File(dir, name).isFile());
        return names == null ? new String[0] : names;
    }

    private static String key(String path) {
        return path.toLowerCase(Locale.ROOT);
    }

    private File file(String path) {
        return new File(root, key(path));
    }

    private String changed(String path) {
        String rev = Long.toHexString(++revCounter);
        revs.put(key(path), rev);
        changes++;
        notifyAll();
        return rev;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestURI().getPath().substring("/2/files/".length());
            byte[] body = readAll(exchange.getRequestBody());
            if (!route.equals("list_folder/longpoll")
                    && !("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, error("invalid_access_token", new JSONObject().put(".tag", "invalid_access_token")));
                return;
            }
            if (route.equals("list_folder/longpoll")) {
                longpoll(exchange, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                return;
            }
            JSONObject arg = route.equals("download") || route.equals("upload")
                    ? new JSONObject(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg"))
                    : new JSONObject(new String(body, StandardCharsets.UTF_8));
            synchronized (this) {
                switch (route) {
                    case "list_folder": listFolder(exchange, arg.getString("path")); return;
                    // Always answers with no entries and the same cursor, where Dropbox lists the
                    // changes made since the cursor.
                    case "list_folder/continue": send(exchange, 200, new JSONObject().put("entries", new JSONArray())
                            .put("cursor", arg.getString("cursor")).put("has_more", false)); return;
                    case "download": download(exchange, arg.getString("path")); return;
                    case "upload": upload(exchange, arg, body); return;
                    case "get_metadata": getMetadata(exchange, arg.getString("path")); return;
                    case "create_folder": createFolder(exchange, arg.getString("path")); return;
                    case "delete": delete(exchange, arg.getString("path")); return;
                    default: send(exchange, 404, new JSONObject().put("error_summary", "unknown route " + route));
                }
            }
        } catch (JSONException e) {
            send(exchange, 400, new JSONObject());
        } finally {
            exchange.close();
        }
    }

    private void listFolder(HttpExchange exchange, String path) throws IOException, JSONException {
        File folder = file(path);
        if (!folder.isDirectory()) {
            send(exchange, 409, error("path/not_found/", new JSONObject().put(".tag", "path").put("path", tag("not_found"))));
            return;
        }
        JSONArray entries = new JSONArray();
        File[] files = folder.listFiles();
        for (File child : files == null ? new File[0] : files) {
            entries.put(metadata(path + "/" + child.getName()));
        }
        send(exchange, 200, new JSONObject().put("entries", entries).put("cursor", key(path) + "|" + changes).put("has_more", false));
    }

    /** Waits while the folder's cursor is current, at most the timeout; any change counts. */
    private void longpoll(HttpExchange exchange, JSONObject arg) throws IOException, JSONException {
        String cursor = arg.getString("cursor");
        long seen = Long.parseLong(cursor.substring(cursor.lastIndexOf('|') + 1));
        long end = System.currentTimeMillis() + 1000L * arg.optLong("timeout", 30);
        boolean changed;
        synchronized (this) {
            while (!stopped && changes == seen && System.currentTimeMillis() < end) {
                try {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            changed = changes != seen;
        }
        send(exchange, 200, new JSONObject().put("changes", changed));
    }

    private void download(HttpExchange exchange, String path) throws IOException, JSONException {
        File file = file(path);
        if (!file.isFile()) {
            send(exchange, 409, error("path/not_found/", new JSONObject().put(".tag", "path").put("path", tag("not_found"))));
            return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(path).toString());
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private void upload(HttpExchange exchange, JSONObject arg, byte[] content) throws IOException, JSONException {
        String path = arg.getString("path");
        File file = file(path);
        Object mode = arg.opt("mode");
        String tag = mode instanceof JSONObject ? ((JSONObject) mode).getString(".tag") : mode == null ? "add" : String.valueOf(mode);
        boolean conflict = tag.equals("add") && file.exists()
                || tag.equals("update") && !(file.isFile() && ((JSONObject) mode).getString("update").equals(revs.get(key(path))));
        if (conflict) {
            JSONObject reason = new JSONObject().put(".tag", "conflict").put("conflict", tag("file"));
            send(exchange, 409, error("path/conflict/file/", new JSONObject().put(".tag", "path")
                    .put("reason", reason).put("upload_session_id", "none")));
            return;
        }
        put(path, content);
        send(exchange, 200, metadata(path));
    }

    private void getMetadata(HttpExchange exchange, String path) throws IOException, JSONException {
        if (!file(path).exists()) {
            send(exchange, 409, error("path/not_found/", new JSONObject().put(".tag", "path").put("path", tag("not_found"))));
            return;
        }
        send(exchange, 200, metadata(path));
    }

    private void createFolder(HttpExchange exchange, String path) throws IOException, JSONException {
        File folder = file(path);
        if (folder.exists()) {
            JSONObject conflict = new JSONObject().put(".tag", "conflict").put("conflict", tag(folder.isDirectory() ? "folder" : "file"));
            send(exchange, 409, error("path/conflict/folder/", new JSONObject().put(".tag", "path").put("path", conflict)));
            return;
        }
        folder.mkdirs();
        changes++;
        notifyAll();
        send(exchange, 200, metadata(path));
    }

    private void delete(HttpExchange exchange, String path) throws IOException, JSONException {
        File file = file(path);
        if (!file.exists()) {
            send(exchange, 409, error("path_lookup/not_found/", new JSONObject().put(".tag", "path_lookup").put("path_lookup", tag("not_found"))));
            return;
        }
        JSONObject metadata = metadata(path);
        deleteTree(file);
        revs.remove(key(path));
        changes++;
        notifyAll();
        send(exchange, 200, metadata);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private JSONObject metadata(String path) throws JSONException {
        File file = file(path);
        String lower = key(path);
        // The SDK reads the ".tag" of a metadata first.
        JSONObject metadata = new JSONObject().put(".tag", file.isDirectory() ? "folder" : "file").put("name", file.getName())
                .put("path_lower", lower).put("path_display", lower).put("id", "id:" + Integer.toHexString(lower.hashCode()));
        if (file.isDirectory()) {
            return metadata;
        }
        if (!revs.containsKey(lower)) {
            revs.put(lower, Long.toHexString(++revCounter));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = format.format(new Date(file.lastModified()));
        // client_modified is the file's time on disk, and any client_modified in an upload's
        // argument is ignored, unlike Dropbox, which stores the value passed.
        return metadata.put("client_modified", modified).put("server_modified", modified)
                .put("rev", revs.get(lower)).put("size", file.length());
    }

    private static JSONObject tag(String name) throws JSONException {
        return new JSONObject().put(".tag", name);
    }

    private static JSONObject error(String summary, JSONObject error) throws JSONException {
        return new JSONObject().put("error_summary", summary).put("error", error);
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
