/*
 * A stand-in for the app's HTTP back end, which is not ours and can't be had.
 *
 * A small JDK-only HTTP server (com.sun.net.httpserver) that answers every *.php endpoint the app
 * calls, under the same names, with the JSON the app parses. It keeps an in-memory store seeded
 * from seed.txt (next to this file), stores registrations, edits, ratings, bids, messages and
 * uploaded Base64 images, and serves images back under /images/<name>.
 *
 * Tests: BackendStub stub = BackendStub.start(0); System.setProperty("data_link", stub.baseUrl());
 *        ... stub.stop();
 *        stub.answer("x.php", "not json") makes an endpoint reply as a broken server would.
 * Alone: javac -d target/stub stubs/backend/*.java && java -cp target/stub:stubs backend.BackendStub [port]
 *
 * The membership fee and document checks belong to services we don't have: payment.php always
 * answers unpaid, and only a test's own call to markPaid / markVerified changes those statuses.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendStub {

    /** One endpoint: the request's parameters in, the reply body out. */
    interface Api {
        String call(Req r);
    }

    /** Parameters from the query string and the url-encoded form body (the body wins). */
    static final class Req {
        final Map<String, String> p = new HashMap<>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static final String[] COLOURS = {"red:d32f2f", "green:388e3c", "blue:1976d2", "orange:f57c00",
            "grey:9e9e9e", "purple:7b1fa2", "teal:00796b"};

    final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final List<Map<String, String>> log = new ArrayList<>();
    private final HttpServer server;
    private int uploads;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });

    private BackendStub(int port) throws IOException {
        for (String c : COLOURS) {
            String[] kv = c.split(":");
            images.put(kv[0] + ".png", png(Integer.parseInt(kv[1], 16)));
        }
        loadSeed();
        new Endpoints(this).register(apis);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back end stand-in listening at " + stub.baseUrl());
    }

    // ---- test-only controls (not reachable over HTTP) ----

    /** The id of the member with this email, for "Film and Television", "Event" or "Vendor"; null if none. */
    public synchronized String memberId(String userType, String email) {
        Map<String, String> m = memberByEmail(tableOf(userType), email);
        return m == null ? null : m.get("id");
    }

    /** Marks the membership fee paid, as the billing service would. */
    public synchronized void markPaid(String userType, String email) {
        required(userType, email).put("payment_status", "Paid");
    }

    /** A member's document statuses: "1" once verified. */
    static final List<String> DOC_STATUSES = List.of("id_proof_status", "address_proof_status",
            "association_card_status");

    /** Marks the ID proof, address proof and association card verified. */
    public synchronized void markVerified(String userType, String email) {
        Map<String, String> m = required(userType, email);
        for (String k : DOC_STATUSES) m.put(k, "1");
    }

    /** The parameters of every call to that endpoint so far, oldest first. */
    public synchronized List<Map<String, String>> calls(String endpoint) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> call : log) if (endpoint.equals(call.get(""))) out.add(call);
        return out;
    }

    /** From now on that endpoint answers this body, as a broken server would; null restores it. */
    public synchronized void answer(String endpoint, String body) {
        if (body == null) answers.remove(endpoint); else answers.put(endpoint, body);
    }

    /** Copies of a table's stored rows. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : t(table)) out.add(new LinkedHashMap<>(row));
        return out;
    }

    private Map<String, String> required(String userType, String email) {
        Map<String, String> m = memberByEmail(tableOf(userType), email);
        if (m == null) throw new IllegalArgumentException("no " + userType + " member " + email);
        return m;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            if (path.startsWith("/images/")) {
                synchronized (this) {
                    body = images.get(path.substring(8));
                }
                if (body == null) {
                    status = 404;
                    body = "no such image".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = body.length > 1 && body[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
                }
            } else {
                Req r = new Req();
                parse(ex.getRequestURI().getRawQuery(), r.p);
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.p);
                String name = path.substring(path.lastIndexOf('/') + 1);
                Api api = apis.get(name);
                if (api == null) {
                    status = 404;
                    body = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
                } else {
                    synchronized (this) {
                        Map<String, String> call = new HashMap<>(r.p);
                        call.put("", name);
                        log.add(call);
                        String given = answers.get(name);
                        body = (given != null ? given : api.call(r)).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- store ----

    List<Map<String, String>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Map<String, String> insert(String table, Map<String, String> row) {
        int max = 0;
        for (Map<String, String> r : t(table)) max = Math.max(max, Integer.parseInt(r.get("id")));
        Map<String, String> out = new LinkedHashMap<>();
        out.put("id", String.valueOf(max + 1));
        out.putAll(row);
        out.put("id", String.valueOf(max + 1));
        if (tableIsMember(table)) memberDefaults(out);
        t(table).add(out);
        return out;
    }

    Map<String, String> find(String table, String id) {
        for (Map<String, String> r : t(table)) if (r.get("id").equals(id)) return r;
        return null;
    }

    /** Rows whose columns equal the given values (ignoring case); an empty value matches anything if any is true. */
    List<Map<String, String>> where(String table, boolean any, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : t(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length && ok; i += 2) {
                ok = (any && kv[i + 1].isEmpty()) || v(r, kv[i]).equalsIgnoreCase(kv[i + 1]);
            }
            if (ok) out.add(r);
        }
        return out;
    }

    static String v(Map<String, String> row, String key) {
        String s = row == null ? null : row.get(key);
        return s == null ? "" : s;
    }

    static String tableOf(String userType) {
        switch (userType == null ? "" : userType) {
            case "Film and Television": case "register": case "FIL": return "register";
            case "Event": case "event": case "EVE": return "event";
            case "Vendor": case "vendor": case "VEN": return "vendor";
            default: return null;
        }
    }

    static boolean tableIsMember(String table) {
        return "register".equals(table) || "event".equals(table) || "vendor".equals(table);
    }

    Map<String, String> member(String userType, String id) {
        String table = tableOf(userType);
        return table == null ? null : find(table, id);
    }

    Map<String, String> memberByEmail(String table, String email) {
        if (table == null) return null;
        for (Map<String, String> r : t(table)) if (v(r, "email").equalsIgnoreCase(email.trim())) return r;
        return null;
    }

    private static void memberDefaults(Map<String, String> m) {
        for (String k : new String[]{"id_proof_status", "address_proof_status", "association_card_status",
                "image", "id_proof_image", "address_proof_image", "association_card_image",
                "experiance_certificate", "proffessional_education_certificate"}) {
            m.putIfAbsent(k, "0");
        }
        m.putIfAbsent("payment_status", "Unpaid");
        m.putIfAbsent("txn_no", "");
        m.putIfAbsent("since", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    // ---- images ----

    /** The URL of a stored image name; a missing one ("" or "0") gets the grey placeholder. */
    String url(String name) {
        if (name == null || name.isEmpty() || name.equals("0")) name = "grey";
        if (name.startsWith("http")) return name;
        return baseUrl() + "images/" + (name.contains(".") ? name : name + ".png");
    }

    /** Stores a Base64 upload and returns its name; "", "0" and "1" (no new file) return old, or "0". */
    String saveImage(String data, String old) {
        if (data.isEmpty() || data.equals("0") || data.equals("1")) return old == null ? "0" : old;
        byte[] bytes = Base64.getMimeDecoder().decode(data);
        String name = "up" + (++uploads) + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        images.put(name, bytes);
        return name;
    }

    /** A 16x16 solid-colour PNG. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(o);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
            chunk(d, "IDAT", z.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return o.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- seed ----

    /**
     * seed.txt: "[table] col|col|..." starts a table, each following line is a row of '|'-separated
     * values; '#' lines are comments. Rows get ids 1, 2, ... in order.
     */
    private void loadSeed() throws IOException {
        InputStream in = BackendStub.class.getResourceAsStream("/backend/seed.txt");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/backend/seed.txt"));
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String table = null, line;
            String[] cols = new String[0];
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[")) {
                    table = line.substring(1, line.indexOf(']'));
                    cols = line.substring(line.indexOf(']') + 1).trim().split("\\|");
                    t(table);
                    continue;
                }
                String[] vals = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) row.put(cols[i].trim(), i < vals.length ? vals[i].trim() : "");
                insert(table, row);
            }
        }
    }

    // ---- JSON ----

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object x : (List<?>) o) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
