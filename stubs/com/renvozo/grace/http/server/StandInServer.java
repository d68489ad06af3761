// Stand-in for the app's own servers (the hosts under ".example"), which can't be reached here.
// LocalServerInterceptor sends those requests to this server, keeping the original host in the
// Host header (or, through mapUrl, as the first path segment). It answers only from data it holds: files under a data folder, or bodies sent to it
// earlier (PUT/POST). It holds no per-test answers.
package com.renvozo.grace.http.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys are host plus path ("api.example/v1/home/banner.json"; the query is not part of the key).
 * GET/HEAD answer the body held under the key, or 404. A body PUT under the key answers first; of the
 * data files, a request whose query has an "id" or a "..._id" reads key/value ("api.example/v1/detail/301"
 * for ".../v1/detail?id=301", "material/makeup_materials/102" for "?makeup_id=102") before the key's
 * own file. PUT stores the body under the key. POST
 * answers the body held under the key; with none held it answers what was sent (form fields as a
 * JSON object). DELETE removes the key. Every request body is also kept in arrival order (see
 * received()).
 * A POST to a key that has a rule file "key.keep" (properties: into, user, fields) keeps the form fields
 * it names in the answer under the host's "into" path, for the caller whose "user" field sent them: a
 * later POST to that path with the same user field answers it (see keep()).
 * Data files: DATA_DIR/host/path, for example stubs/server-data/api.example/v1/home/banner.json; a path that
 * ends in "/" reads the folder's index.json.
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 18089;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, Entry> store = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();
    private final File dataDir;
    private HttpServer server;

    private static class Entry {
        final String contentType;
        final byte[] body;

        Entry(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /**
     * @param dataDir folder of data files (host/path); null for none
     */
    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free one. Returns the base URL, the value for the
     * "makeup.server" setting.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * "METHOD host/path" of each request in arrival order, each followed by its body if it had one.
     */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /**
     * The key of a request: the Host header's host and the path; a request sent to this server's
     * own address carries the original host as the first path segment instead.
     */
    static String key(String host, String path) {
        String h = host == null ? "" : host;
        int colon = h.indexOf(':');
        if (colon >= 0) {
            h = h.substring(0, colon);
        }
        String p = path == null || path.isEmpty() ? "/" : path;
        if (!h.endsWith(".example") && !h.equals("example")) {
            int end = p.indexOf('/', 1);
            String first = end < 0 ? p.substring(1) : p.substring(1, end);
            if (first.endsWith(".example")) {
                return first + (end < 0 ? "/" : p.substring(end));
            }
        }
        return h + p;
    }

    private Entry lookup(String key, String query) throws IOException {
        Entry entry = store.get(key);
        if (entry == null && query != null && !key.endsWith("/")) {
            // Each parameter named "id" or "..._id" (as "makeup_id"), in order, until a file is found.
            for (String pair : query.split("&")) {
                String name = java.net.URLDecoder.decode(pair.split("=")[0], "UTF-8");
                String id = queryValue(query, name);
                if (entry == null && (name.equals("id") || name.endsWith("_id")) && !id.isEmpty()) {
                    entry = readFile(key + "/" + id);
                }
            }
        }
        return entry == null ? readFile(key) : entry;
    }

    private Entry readFile(String key) throws IOException {
        if (dataDir != null) {
            File file = new File(dataDir, key.endsWith("/") ? key + "index.json" : key);
            if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                return new Entry(contentTypeOf(file.getName()), Files.readAllBytes(file.toPath()));
            }
        }
        return null;
    }

    /** The value of a query parameter, "" when absent. */
    static String queryValue(String query, String name) throws java.io.UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && name.equals(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String contentTypeOf(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".html") || name.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String key = key(exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        byte[] sent = readAll(exchange.getRequestBody());
        synchronized (this) {
            received.add(method + " " + key + (sent.length > 0 ? "\n" + new String(sent, UTF8) : ""));
        }
        String sentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (sentType == null) {
            sentType = "application/octet-stream";
        }
        Entry entry;
        if ("PUT".equals(method)) {
            store.put(key, new Entry(sentType, sent));
            send(exchange, 200, new Entry(sentType, sent), false);
        } else if ("DELETE".equals(method)) {
            store.remove(key);
            send(exchange, 204, null, false);
        } else if ("POST".equals(method)) {
            String form = sentType.startsWith("application/x-www-form-urlencoded") ? new String(sent, UTF8) : "";
            keep(key, form);
            entry = keptFor(key, form);
            if (entry == null) {
                entry = lookup(key, query);
            }
            if (entry == null) {
                entry = sentType.startsWith("application/x-www-form-urlencoded")
                        ? new Entry("application/json; charset=utf-8", formAsJson(new String(sent, UTF8)).getBytes(UTF8))
                        : new Entry(sentType, sent);
            }
            send(exchange, 200, entry, false);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            entry = lookup(key, query);
            if (entry == null) {
                send(exchange, 404, new Entry("text/plain", ("no data for " + key).getBytes(UTF8)), "HEAD".equals(method));
            } else {
                send(exchange, 200, entry, "HEAD".equals(method));
            }
        } else {
            send(exchange, 405, null, false);
        }
    }

    /**
     * Keeps the sent form fields that the rule file "key.keep" names ("fields": form names, "name:json
     * name" for one named otherwise in the answer) as members of the JSON object answered under the
     * host's "into" path, for the caller given by the form's "user" field: stored under
     * "into?user=value", starting from that caller's kept answer, else the held one.
     */
    private void keep(String key, String form) throws IOException {
        Entry rule = readFile(key + ".keep");
        if (rule == null || form.isEmpty()) {
            return;
        }
        Properties keep = new Properties();
        keep.load(new java.io.ByteArrayInputStream(rule.body));
        String into = key.substring(0, key.indexOf('/') + 1) + keep.getProperty("into");
        String user = keep.getProperty("user");
        String userKey = into + "?" + user + "=" + queryValue(form, user);
        Entry held = store.containsKey(userKey) ? store.get(userKey) : lookup(into, null);
        Map<String, String> members = members(held == null ? "{}" : new String(held.body, UTF8));
        for (String field : keep.getProperty("fields").split(" ")) {
            String[] names = field.split(":");
            String value = queryValue(form, names[0]);
            if (!value.isEmpty()) {
                members.put(quote(names[names.length - 1]), quote(value));
            }
        }
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> member : members.entrySet()) {
            json.append(json.length() == 0 ? "{" : ",").append(member.getKey()).append(':').append(member.getValue());
        }
        store.put(userKey, new Entry("application/json; charset=utf-8", json.append('}').toString().getBytes(UTF8)));
    }

    /** The answer kept under key for a caller that one of the sent form fields names, or null. */
    private Entry keptFor(String key, String form) throws IOException {
        for (String pair : form.split("&")) {
            Entry kept = pair.isEmpty() ? null : store.get(key + "?" + java.net.URLDecoder.decode(pair, "UTF-8"));
            if (kept != null) {
                return kept;
            }
        }
        return null;
    }

    /** The top-level members of a JSON object: each quoted name to its value as written, in order. */
    static Map<String, String> members(String json) {
        Map<String, String> members = new LinkedHashMap<>();
        String name = null;
        int depth = 0;
        int start = json.indexOf('{') + 1;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                while (json.charAt(++i) != '"') {
                    if (json.charAt(i) == '\\') {
                        i++;
                    }
                }
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (depth > 0 && (c == '}' || c == ']')) {
                depth--;
            } else if (depth == 0 && c == ':' && name == null) {
                name = json.substring(start, i).trim();
                start = i + 1;
            } else if (depth == 0 && (c == ',' || c == '}')) {
                if (name != null) {
                    members.put(name, json.substring(start, i).trim());
                }
                name = null;
                start = i + 1;
            }
        }
        return members;
    }

    static String formAsJson(String form) throws java.io.UnsupportedEncodingException {
        StringBuilder json = new StringBuilder("{");
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(quote(name)).append(':').append(quote(value));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int code, Entry entry, boolean headOnly) throws IOException {
        if (entry == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", entry.contentType);
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(entry.body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, entry.body.length == 0 ? -1 : entry.body.length);
        if (entry.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(entry.body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the server until the process ends: args[0] port (default 18089), args[1] data folder
     * (default stubs/server-data).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server-data");
        String url = new StandInServer(data.isDirectory() ? data : null).start(port);
        System.out.println("stand-in server at " + url);
    }
}
