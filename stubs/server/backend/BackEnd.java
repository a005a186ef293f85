/*
 * Stand-in for the portal's back end: a small HTTP server on this machine that answers the
 * endpoints the app calls after Path.URL, working on its own data loaded from stubs/server/seed/.
 * Every answer is {"responseData":{"results": ...}}; files are kept in memory and served back
 * under files/<name>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackEnd {
    /** One endpoint: computes the "results" of the envelope from the request. */
    public interface Endpoint {
        JsonElement answer(Request request) throws Exception;
    }

    /** The parameters of a call: query, form fields and multipart fields, and uploaded files. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();

        /** The parameter, or "" when it was not sent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final JsonObject db = new JsonObject();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    /** Starts on 127.0.0.1 at the port (0: any free one), with the seed data loaded. */
    public static BackEnd start(int port) throws IOException {
        return new BackEnd(port);
    }

    private BackEnd(int port) throws IOException {
        File seed = new File("stubs/server/seed");
        File[] seedFiles = seed.listFiles();
        Arrays.sort(seedFiles);
        for (File f : seedFiles) {
            if (f.getName().endsWith(".json")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(
                        new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    db.add(e.getKey(), e.getValue());
                }
            }
        }
        File seedFilesDir = new File(seed, "files");
        File[] kept = seedFilesDir.listFiles();
        if (kept != null) {
            for (File f : kept) {
                files.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        Akun.register(this);
        Jadwal.register(this);
        Materi.register(this);
        Bimbingan.register(this);
        Layanan.register(this);
        Chat.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void on(String endpoint, Endpoint e) {
        endpoints.put(endpoint, e);
    }

    /** The base URL, ending in "/", for Path.URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Where a kept file is served. */
    public String fileUrl(String name) {
        return url() + "files/" + name;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- data helpers for the endpoints ----

    public synchronized JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** Rows of the table whose field equals the value. */
    public synchronized List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first row whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> r = rows(table, field, value);
        return r.isEmpty() ? null : r.get(0);
    }

    /** A new id for the table: the prefix and one more than the number of rows ever added. */
    public synchronized String newId(String table, String prefix) {
        int n = table(table).size() + 1;
        while (find(table, "id", prefix + n) != null) {
            n++;
        }
        return prefix + n;
    }

    /** True when the keyword is empty or any of the values contains it, ignoring case. */
    public static boolean matches(String keyword, String... values) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        for (String v : values) {
            if (v != null && v.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** {status, message}, the first entry of most answers. */
    public static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", String.valueOf(status));
        o.addProperty("message", message);
        return o;
    }

    /** A results array of the given entries. */
    public static JsonArray results(JsonElement... entries) {
        JsonArray a = new JsonArray();
        for (JsonElement e : entries) {
            a.add(e);
        }
        return a;
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : "";
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                byte[] data = files.get(URLDecoder.decode(path.substring(6), "UTF-8"));
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(ex, 404, ("no endpoint " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Request request = new Request();
            parseForm(ex.getRequestURI().getRawQuery(), request);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), request);
            }
            JsonElement results;
            synchronized (this) {
                results = endpoint.answer(request);
            }
            JsonObject responseData = new JsonObject();
            responseData.add("results", results);
            JsonObject envelope = new JsonObject();
            envelope.add("responseData", responseData);
            send(ex, 200, envelope.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Request request) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                request.files.put(name, new Upload(fileName, data));
            } else if (name != null) {
                request.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        int i = headers.indexOf(" " + attribute + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + attribute + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + attribute.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the back end alone: java backend.BackEnd [port]. */
    public static void main(String[] args) throws Exception {
        BackEnd b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("back end at " + b.url());
    }
}
