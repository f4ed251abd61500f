package com.nd.smartcan.core.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the REST services that the app's jobs call (their base URLs are the ${...}
 * settings of G_app_service): one small JSON server on 127.0.0.1 that keeps its resources in
 * memory. A path /a/b/c names collection "a/b" and item "c"; a path whose last part is not
 * an item names a collection.
 * <ul>
 * <li>GET collection: {"items":[...],"count":n}; GET item: the item, or 404</li>
 * <li>POST collection: stores the JSON object body, with a new "id" when it has none (201)</li>
 * <li>PUT item: replaces it; PATCH item: merges the body's fields into it (404 if absent)</li>
 * <li>DELETE item: removes it and answers it (404 if absent)</li>
 * </ul>
 * Errors answer {"code":"...","message":"..."}. Started by the tests and the start command.
 * A service's action (a POST that computes its answer from the stored state) is added with
 * {@link #addAction}; its path pattern is matched before the rules above.
 */
public final class RestStandInServer implements HttpHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, Map<String, Map<String, Object>>> mCollections =
            new LinkedHashMap<String, Map<String, Map<String, Object>>>();
    private final AtomicLong mNextId = new AtomicLong(1);
    private HttpServer mServer;
    private final Map<Pattern, Action> mActions = new LinkedHashMap<Pattern, Action>();

    /** A POST handler: answers from the path's groups, the body and the stored state. */
    public interface Action {
        Object run(RestStandInServer server, Matcher path, Map<String, Object> body) throws Failure;
    }

    /** An action's error answer. */
    public static final class Failure extends Exception {
        final int mStatus;
        final String mCode;

        public Failure(int status, String code, String message) {
            super(message);
            mStatus = status;
            mCode = code;
        }
    }

    public synchronized void addAction(String pathRegex, Action action) {
        mActions.put(Pattern.compile(pathRegex), action);
    }

    /** The stored item, or null. */
    public synchronized Map<String, Object> find(String coll, String id) {
        Map<String, Map<String, Object>> items = mCollections.get(coll);
        return items == null ? null : items.get(id);
    }

    public synchronized boolean hasCollection(String coll) {
        return mCollections.containsKey(coll);
    }

    /** Starts on a free port of 127.0.0.1; returns the base URL, ending in "/". */
    public synchronized String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.start();
        return getBaseUrl();
    }

    /**
     * Serves the paths under {@code path} (e.g. "/uc/") by another handler on the same server,
     * such as {@link UcStandIn}; returns the base URL of that part.
     */
    public synchronized String addContext(String path, HttpHandler handler) {
        mServer.createContext(path, handler);
        return getBaseUrl() + path.replaceAll("^/+", "");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        // the lock is let go first: HttpServer.stop waits for the dispatcher, which may be
        // waiting for the lock in handle
        HttpServer server;
        synchronized (this) {
            server = mServer;
            mServer = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = ex.getRequestMethod();
            synchronized (this) {
                if ("POST".equals(method) && action(ex, path)) {
                    return;
                }
                if ("POST".equals(method) || mCollections.containsKey(path) && "GET".equals(method)
                        || !path.contains("/")) {
                    collection(ex, method, path);
                } else {
                    int cut = path.lastIndexOf('/');
                    item(ex, method, path.substring(0, cut), path.substring(cut + 1));
                }
            }
        } finally {
            ex.close();
        }
    }

    private boolean action(HttpExchange ex, String path) throws IOException {
        for (Map.Entry<Pattern, Action> entry : mActions.entrySet()) {
            Matcher m = entry.getKey().matcher(path);
            if (m.matches()) {
                try {
                    send(ex, 200, entry.getValue().run(this, m, readBody(ex)));
                } catch (Failure f) {
                    error(ex, f.mStatus, f.mCode, f.getMessage());
                }
                return true;
            }
        }
        return false;
    }

    private void collection(HttpExchange ex, String method, String coll) throws IOException {
        Map<String, Map<String, Object>> items = collectionOf(coll);
        if ("GET".equals(method)) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("items", new ArrayList<Object>(items.values()));
            out.put("count", items.size());
            send(ex, 200, out);
        } else if ("POST".equals(method)) {
            Map<String, Object> body = readBody(ex);
            if (body == null) {
                error(ex, 400, "INVALID_ARGUMENT", "body is not a JSON object");
                return;
            }
            if (body.get("id") == null) {
                body.put("id", mNextId.getAndIncrement());
            }
            items.put(String.valueOf(body.get("id")), body);
            send(ex, 201, body);
        } else {
            error(ex, 405, "METHOD_NOT_ALLOWED", method + " " + coll);
        }
    }

    private void item(HttpExchange ex, String method, String coll, String id) throws IOException {
        Map<String, Map<String, Object>> items = collectionOf(coll);
        Map<String, Object> current = items.get(id);
        if ("PUT".equals(method)) {
            Map<String, Object> body = readBody(ex);
            if (body == null) {
                error(ex, 400, "INVALID_ARGUMENT", "body is not a JSON object");
                return;
            }
            items.put(id, body);
            send(ex, 200, body);
            return;
        }
        if (current == null) {
            error(ex, 404, "NOT_FOUND", coll + "/" + id + " not found");
            return;
        }
        if ("GET".equals(method)) {
            send(ex, 200, current);
        } else if ("PATCH".equals(method)) {
            Map<String, Object> body = readBody(ex);
            if (body != null) {
                current.putAll(body);
            }
            send(ex, 200, current);
        } else if ("DELETE".equals(method)) {
            items.remove(id);
            send(ex, 200, current);
        } else {
            error(ex, 405, "METHOD_NOT_ALLOWED", method + " " + coll + "/" + id);
        }
    }

    private Map<String, Map<String, Object>> collectionOf(String coll) {
        Map<String, Map<String, Object>> items = mCollections.get(coll);
        if (items == null) {
            items = new LinkedHashMap<String, Map<String, Object>>();
            mCollections.put(coll, items);
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        try {
            Object o = MAPPER.readValue(bytes.toByteArray(), Object.class);
            return o instanceof Map ? (Map<String, Object>) o : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("code", code);
        out.put("message", message);
        send(ex, status, out);
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
