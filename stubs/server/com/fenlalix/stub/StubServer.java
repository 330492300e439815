// Stand-in for every server the app calls (SERVERS.md): the MongoDB REST Data API here, the portal, area,
// push, upload, geocoding and IP services in StubServices. Requests arrive as <url>/<original host>/<path>.
// A small HTTP/1.1 server of its own: the JDK HttpServer answers 400 to the raw JSON ({ " and spaces) that the
// app puts into query strings unencoded.
package com.fenlalix.stub;

import com.mongodb.MongoException;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.FindOneAndReplaceOptions;
import com.mongodb.client.model.FindOneAndUpdateOptions;
import com.mongodb.client.model.ReturnDocument;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.bson.BsonInvalidOperationException;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.json.JsonMode;
import org.bson.json.JsonParseException;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static com.mongodb.client.model.Filters.eq;

public final class StubServer {

    static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();
    static final Path DATA = Paths.get("stubs", "server", "data");

    private final MongoServer mongoServer = new MongoServer(new MemoryBackend());
    private final MongoClient mongo;
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final StubServices services;

    private StubServer(int port) throws IOException {
        mongo = MongoClients.create(mongoServer.bindAndGetConnectionString());
        Document seed = Document.parse(read("mongo.json"));
        for (String db : seed.keySet()) {
            Document colls = seed.get(db, Document.class);
            for (String coll : colls.keySet()) {
                List<Document> docs = colls.getList(coll, Document.class);
                if (docs.isEmpty()) mongo.getDatabase(db).createCollection(coll);
                else mongo.getDatabase(db).getCollection(coll).insertMany(docs);
            }
        }
        services = new StubServices(this);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stub-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        mongo.close();
        mongoServer.shutdownNow();
    }

    public MongoDatabase db(String name) {
        return mongo.getDatabase(name);
    }

    public List<Map<String, String>> pushes() {
        return services.pushes();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
        Thread.currentThread().join();
    }

    static String read(String dataFile) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(dataFile)), StandardCharsets.UTF_8);
    }

    static List<Document> readArray(String dataFile) throws IOException {
        return Document.parse("{\"a\":" + read(dataFile) + "}").getList("a", Document.class);
    }

    // ---------------------------------------------------------------- HTTP

    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body;
        InetAddress client;

        String p(String key) {
            return params.get(key);
        }
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static Resp json(int code, String json) {
        return new Resp(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Resp json(Document doc) {
        return json(200, doc.toJson(JSON));
    }

    static Resp text(int code, String type, String text) {
        return new Resp(code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(Socket s) {
        try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
            c.setSoTimeout(60000);
            String line = readLine(in);
            int a = line == null ? -1 : line.indexOf(' ');
            if (a < 0) return;
            int b = line.lastIndexOf(' ');
            Req r = new Req();
            r.method = line.substring(0, a).toUpperCase(Locale.ROOT);
            String target = (b > a ? line.substring(a + 1, b) : line.substring(a + 1)).trim();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            r.body = "chunked".equalsIgnoreCase(r.headers.get("transfer-encoding")) ? readChunked(in)
                    : readN(in, Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
            r.client = c.getInetAddress();
            int q = target.indexOf('?');
            r.path = decode(q < 0 ? target : target.substring(0, q), false);
            if (q >= 0) parseParams(target.substring(q + 1), r.params);
            if (r.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            Resp res;
            try {
                res = route(r);
            } catch (RuntimeException e) {
                res = json(500, new Document("message", String.valueOf(e)).toJson(JSON));
            }
            String head = "HTTP/1.1 " + res.code + " " + (res.code < 400 ? "OK" : "Error") + "\r\nContent-Type: " + res.type
                    + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(r.method)) out.write(res.body);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') if (ch != '\r') buf.write(ch);
        return ch == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int off = 0;
        for (int got; off < n && (got = in.read(data, off, n - off)) > 0; ) off += got;
        return off == n ? data : Arrays.copyOf(data, off);
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (String size = readLine(in); size != null; size = readLine(in)) {
            int semi = size.indexOf(';');
            int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
            if (n == 0) {
                for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) ;
                break;
            }
            buf.write(readN(in, n));
            readLine(in);
        }
        return buf.toByteArray();
    }

    static void parseParams(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
    }

    /** Percent-decoding as UTF-8 that leaves malformed escapes as they are; '+' is a space in query values. */
    static String decode(String s, boolean plusIsSpace) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            int hi = i + 2 < in.length ? Character.digit(in[i + 1], 16) : -1, lo = hi >= 0 ? Character.digit(in[i + 2], 16) : -1;
            if (in[i] == '%' && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                out.write(plusIsSpace && in[i] == '+' ? ' ' : in[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private Resp route(Req r) {
        List<String> seg = Arrays.stream(r.path.split("/")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        int d = seg.indexOf("databases");
        if (d >= 0 && seg.size() > d + 3 && "collections".equals(seg.get(d + 2))) {
            return mongoRest(r, seg.get(d + 1), seg.get(d + 3), seg.size() > d + 4 ? seg.get(d + 4) : null);
        }
        return services.handle(r, seg);
    }

    // ---------------------------------------------------------------- MongoDB REST Data API

    private static final Resp NOT_FOUND = json(404, "{\"message\": \"Document not found\"}");

    private Resp mongoRest(Req r, String dbName, String collName, String id) {
        MongoCollection<Document> coll = mongo.getDatabase(dbName).getCollection(collName);
        try {
            String body = new String(r.body, StandardCharsets.UTF_8);
            Bson byId = id == null ? null : eq("_id", ObjectId.isValid(id) ? new ObjectId(id) : id);
            if ("GET".equals(r.method) && id != null) {
                Document doc = coll.find(byId).first();
                return doc == null ? NOT_FOUND : json(doc);
            } else if ("GET".equals(r.method)) {
                return json(200, find(coll, r));
            } else if ("POST".equals(r.method) && id == null) {
                Document doc = Document.parse(body);
                coll.insertOne(doc);
                return json(doc);
            } else if ("PUT".equals(r.method) && id != null) {
                Document update = Document.parse(body);
                boolean upsert = "true".equals(r.p("u"));
                Document doc = update.keySet().stream().anyMatch(k -> k.startsWith("$"))
                        ? coll.findOneAndUpdate(byId, update, new FindOneAndUpdateOptions().upsert(upsert).returnDocument(ReturnDocument.AFTER))
                        : coll.findOneAndReplace(byId, update, new FindOneAndReplaceOptions().upsert(upsert).returnDocument(ReturnDocument.AFTER));
                return doc == null ? NOT_FOUND : json(doc);
            }
            return json(405, "{\"message\": \"method not supported\"}");
        } catch (MongoException | JsonParseException | BsonInvalidOperationException | IllegalArgumentException e) {
            return json(400, new Document("message", String.valueOf(e.getMessage())).toJson(JSON));
        }
    }

    private String find(MongoCollection<Document> coll, Req r) {
        Document q = blank(r.p("q")) ? new Document() : Document.parse(r.p("q"));
        String nearKey = null;
        for (Map.Entry<String, Object> e : q.entrySet()) {
            if (e.getValue() instanceof Document && ((Document) e.getValue()).containsKey("$near")) nearKey = e.getKey();
        }
        // The whole $near operand is removed from the filter, so a $maxDistance beside it is
        // ignored and no document is left out for distance. MongoDB applies $maxDistance.
        List<?> point = nearKey == null ? null : ((Document) q.remove(nearKey)).getList("$near", Object.class);
        FindIterable<Document> it = coll.find(q);
        if (!blank(r.p("s"))) it.sort(Document.parse(r.p("s")));
        int skip = number(r.p("sk")), limit = number(r.p("l"));
        List<Document> list;
        if (point == null) {
            list = it.skip(skip).limit(limit).into(new ArrayList<>());
        } else {
            list = it.into(new ArrayList<>());
            double lon = ((Number) point.get(0)).doubleValue(), lat = ((Number) point.get(1)).doubleValue();
            String key = nearKey;
            // Documents whose location is missing or unreadable get Double.MAX_VALUE, sort last
            // and are still returned. MongoDB's $near leaves documents without a location out of
            // the result.
            list.sort(Comparator.comparingDouble(doc -> distanceTo(lat, lon, path(doc, key))));
            list = list.subList(Math.min(skip, list.size()), limit > 0 ? Math.min(skip + limit, list.size()) : list.size());
        }
        return list.stream().map(doc -> doc.toJson(JSON)).collect(Collectors.joining(",", "[", "]"));
    }

    private static Object path(Document doc, String dotted) {
        Object v = doc;
        for (String part : dotted.split("\\.")) v = v instanceof Document ? ((Document) v).get(part) : null;
        return v;
    }

    private static double distanceTo(double lat, double lon, Object location) {
        if (location instanceof Document) {
            Object la = ((Document) location).get("latitude"), lo = ((Document) location).get("longitude");
            if (la instanceof Number && lo instanceof Number) return km(lat, lon, ((Number) la).doubleValue(), ((Number) lo).doubleValue());
        } else if (location instanceof List && ((List<?>) location).size() == 2 && ((List<?>) location).get(0) instanceof Number) {
            List<?> p = (List<?>) location;
            return km(lat, lon, ((Number) p.get(1)).doubleValue(), ((Number) p.get(0)).doubleValue());
        }
        return Double.MAX_VALUE;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s) {
        try {
            return blank(s) ? 0 : Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
