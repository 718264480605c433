/*
 * STAND-IN, not the real service. The cloud servers the SDKs talk to can't be had, so this one
 * small local server plays them for tests and manual runs:
 *  - the FSS permission server (POST {baseUrl}/fss/<op>, signed form requests from
 *    com.syteza.fss.file.FssPermission): checks each request's sign and the user's tokens, grants
 *    uploads/downloads, signs OSS requests, takes feedback, lists, deletes and reads file metas;
 *  - the OSS object store that the Alibaba OSS SDK puts to and gets from (single PUT, multipart
 *    upload, GET), on its own port, over TLS on localhost when an SSLContext is given.
 * It keeps in memory what it is given; nothing is canned. More HTTP contexts (e.g. the sync
 * server) can be added with addContext() or server() before or after start().
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStandIn {
    /** The placeholder secret the app signs FSS requests with (RequestSigner). */
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    public static final String BUCKET = "bucket";
    /** FSS status for a file that the user does not hold. */
    public static final int NOT_FOUND = 40004;
    /** FSS status for a request that is not signed right or names unknown tokens. */
    public static final int DENIED = 40003;
    /** FSS status: the same key already holds the same content, no upload needed. */
    public static final int ALREADY_STORED = 20003;

    private final int port;
    private SSLContext tls;
    private HttpServer server;
    private ServerSocket objectSocket;
    private ExecutorService pool;
    private String objectEndpoint;

    private final Object lock = new Object();
    /** The sync server's part (SyncStandIn), served under /sync/; its users may use FSS too. */
    private final SyncStandIn sync = new SyncStandIn(SyncStandIn.APP_KEY, this);
    /** appToken -> {appId, sessionToken} */
    private final Map<String, String[]> users = new HashMap<>();
    /** appId -> fileKey -> userMeta, committed by an upload's success feedback */
    private final Map<String, Map<String, JSONObject>> metas = new HashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    /** objectKey -> content */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** uploadId -> objectKey and parts by number */
    private final Map<String, String> uploadKeys = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploadParts = new HashMap<>();

    private static final class Grant {
        String op, appId, fileKey, objectKey, accessKey, secret, token;
        JSONObject userMeta;
    }

    /**
     * Type of the grants given: "1" hands the client a token, "0" has it call the sign op for each
     * request. Object requests under a "0" grant carry no token, so they are refused here.
     */
    public volatile String grantType = "1";

    /** port 0 picks a free port. */
    public CloudStandIn(int port) {
        this.port = port;
    }

    public CloudStandIn() {
        this(0);
    }

    /**
     * Serves the object store over TLS on localhost with this context (call before start). The
     * grants then name the endpoint localhost:port, and the client must trust the certificate.
     */
    public CloudStandIn useTls(SSLContext context) {
        this.tls = context;
        return this;
    }

    public void start() throws IOException {
        pool = Executors.newCachedThreadPool();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(pool);
        server.createContext("/fss/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleFss(exchange);
            }
        });
        server.createContext("/sync/", sync);
        server.start();
        if (tls != null) {
            // the first address localhost resolves to: the client connects to that one only
            objectSocket = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("localhost"));
            objectEndpoint = "localhost:" + objectSocket.getLocalPort();
        } else {
            objectSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            objectEndpoint = "127.0.0.1:" + objectSocket.getLocalPort();
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                acceptObjectConnections();
            }
        });
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        try {
            if (objectSocket != null) {
                objectSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** http://127.0.0.1:port, the value for the app's meta-data ServerAddress. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** host:port of the object store, as the grants name it. */
    public String objectEndpoint() {
        return objectEndpoint;
    }

    /** The underlying HTTP server, e.g. to add contexts. */
    public HttpServer server() {
        return server;
    }

    public SyncStandIn sync() {
        return sync;
    }

    public void addContext(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Lets the user with appToken use FSS under appId and sessionToken. */
    public void addUser(String appId, String sessionToken, String appToken) {
        synchronized (lock) {
            users.put(appToken, new String[] {appId, sessionToken});
        }
    }

    /** The meta of a file that an upload committed (success feedback), or null. */
    public JSONObject fileMeta(String appId, String fileKey) {
        synchronized (lock) {
            Map<String, JSONObject> files = metas.get(appId);
            return files == null ? null : files.get(fileKey);
        }
    }

    /** Stored content of an object ("<appId>/<fileKey>"), or null. */
    public byte[] object(String objectKey) {
        synchronized (lock) {
            return objects.get(objectKey);
        }
    }

    // ---------------------------------------------------------------- FSS permission server

    private void handleFss(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath().substring("/fss/".length());
        Map<String, String> params = parseForm(new String(readBody(exchange), StandardCharsets.UTF_8));
        JSONObject reply;
        try {
            synchronized (lock) {
                reply = fss(op, params);
            }
        } catch (JSONException e) {
            reply = status(1, "bad request: " + e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject fss(String op, Map<String, String> p) throws JSONException {
        if (!signOk(p)) {
            return status(DENIED, "bad sign");
        }
        if ("feedback".equals(op)) {
            return feedback(p);
        }
        if ("sign".equals(op)) {
            Grant g = grants.get(p.get("reqId"));
            if (g == null) {
                return status(DENIED, "unknown reqId");
            }
            return ok(new JSONObject().put("signature", "OSS " + g.accessKey + ":" + hmacSha1(g.secret, p.get("content"))));
        }
        String[] user = users.containsKey(p.get("appToken")) ? users.get(p.get("appToken")) : sync.fssUser(p.get("appToken"));
        String appId = p.get("appId");
        if (user == null || !user[0].equals(appId) || !user[1].equals(p.get("sessionToken"))) {
            return status(DENIED, "permission denied");
        }
        Map<String, JSONObject> files = metas.get(appId);
        if (files == null) {
            files = new LinkedHashMap<>();
            metas.put(appId, files);
        }
        String fileKey = p.get("fileKey");
        JSONObject meta = fileKey == null ? null : files.get(fileKey);
        switch (op) {
            case "upload": {
                JSONObject userMeta = new JSONObject(p.get("userMeta"));
                if (meta != null && meta.optString("md5").equals(userMeta.optString("md5"))) {
                    return status(ALREADY_STORED, "already stored");
                }
                return grant("upload", appId, fileKey, userMeta);
            }
            case "download":
                return meta == null ? status(NOT_FOUND, "file not found") : grant("download", appId, fileKey, meta);
            case "meta":
                return meta == null ? status(NOT_FOUND, "file not found") : ok(new JSONObject().put("userMeta", meta));
            case "delete":
                if (meta == null) {
                    return status(NOT_FOUND, "file not found");
                }
                files.remove(fileKey);
                objects.remove(appId + "/" + fileKey);
                return ok(new JSONObject());
            case "list": {
                int pageNo = Math.max(1, Integer.parseInt(p.get("pageNo")));
                int pageSize = Integer.parseInt(p.get("pageSize"));
                List<JSONObject> all = new ArrayList<>(files.values());
                JSONArray list = new JSONArray();
                for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
                    list.put(new JSONObject().put("userMeta", all.get(i)));
                }
                return ok(new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize).put("list", list));
            }
            default:
                return status(NOT_FOUND, "unknown operation " + op);
        }
    }

    private JSONObject grant(String op, String appId, String fileKey, JSONObject userMeta) throws JSONException {
        Grant g = new Grant();
        g.op = op;
        g.appId = appId;
        g.fileKey = fileKey;
        g.userMeta = userMeta;
        g.objectKey = appId + "/" + fileKey;
        g.accessKey = "ak-" + UUID.randomUUID();
        g.secret = UUID.randomUUID().toString();
        g.token = UUID.randomUUID().toString();
        String reqId = UUID.randomUUID().toString();
        grants.put(reqId, g);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return ok(new JSONObject().put("type", grantType).put("endpoint", objectEndpoint).put("reqId", reqId)
                .put("bucketName", BUCKET).put("objectKey", g.objectKey).put("accessKey", g.accessKey)
                .put("accessKeySecret", g.secret).put("accessToken", g.token)
                .put("accessExpiration", f.format(new Date(System.currentTimeMillis() + 3600 * 1000L))));
    }

    /** Ends a grant; a successful upload commits the file's meta if its object is stored. */
    private JSONObject feedback(Map<String, String> p) throws JSONException {
        Grant g = grants.remove(p.get("reqId"));
        if (g == null) {
            return status(DENIED, "unknown reqId");
        }
        if ("upload".equals(g.op) && "success".equals(p.get("result"))) {
            if (!objects.containsKey(g.objectKey)) {
                return status(NOT_FOUND, "object not stored");
            }
            metas.get(g.appId).put(g.fileKey, g.userMeta);
        }
        return ok(new JSONObject());
    }

    /** sign = md5(k1 v1 k2 v2 ... secret), keys in byte order, lowercase hex (RequestSigner). */
    private static boolean signOk(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                text.append(e.getKey()).append(e.getValue());
            }
        }
        text.append(SIGN_SECRET);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(p.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String hmacSha1(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject status(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return status(0, "ok").put("data", data);
    }

    // ---------------------------------------------------------------- OSS object store
    // A small HTTP/1.1 server of its own: the OSS SDK reads response headers such as ETag and
    // Content-Type case-sensitively, and com.sun.net.httpserver rewrites their case.

    private void acceptObjectConnections() {
        while (!objectSocket.isClosed()) {
            final Socket socket;
            try {
                socket = objectSocket.accept();
            } catch (IOException e) {
                return;
            }
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        serveObjectConnection(socket);
                    } catch (IOException ignored) {
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            });
        }
    }

    private void serveObjectConnection(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        while (true) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
            byte[] body = readObjectBody(in, headers);
            String[] parts = requestLine.split(" ");
            String target = parts[1];
            int q = target.indexOf('?');
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8");
            Map<String, String> query = parseForm(q < 0 ? "" : target.substring(q + 1));
            String key = path.substring(1);
            if (key.startsWith(BUCKET + "/")) {
                key = key.substring(BUCKET.length() + 1);
            }
            Object[] response;
            synchronized (lock) {
                response = object(parts[0], key, query, headers, body);
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response[0]).append(" X\r\n");
            @SuppressWarnings("unchecked")
            Map<String, String> responseHeaders = (Map<String, String>) response[1];
            byte[] responseBody = (byte[]) response[2];
            responseHeaders.put("x-oss-request-id", UUID.randomUUID().toString());
            responseHeaders.put("Content-Length", String.valueOf(responseBody.length));
            for (Map.Entry<String, String> h : responseHeaders.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(parts[0])) {
                out.write(responseBody);
            }
            out.flush();
            if ("close".equalsIgnoreCase(headers.get("connection"))) {
                return;
            }
        }
    }

    /** {status, headers, body} for one object request. */
    private Object[] object(String method, String key, Map<String, String> query, Map<String, String> headers,
            byte[] body) {
        Grant grant = null;
        for (Grant g : grants.values()) {
            if (g.token.equals(headers.get("x-oss-security-token")) && g.objectKey.equals(key)) {
                grant = g;
            }
        }
        if (grant != null && !("OSS " + grant.accessKey + ":" + hmacSha1(grant.secret,
                canonical(method, key, query, headers))).equals(headers.get("authorization"))) {
            return error(403, "SignatureDoesNotMatch", "bad signature for " + key);
        }
        Map<String, String> h = new LinkedHashMap<>();
        String uploadId = query.get("uploadId");
        // a download grant reads the object; an upload grant does everything else
        boolean read = "GET".equals(method) && uploadId == null;
        if (grant == null || read != "download".equals(grant.op)) {
            return error(403, "AccessDenied", "no grant for " + key);
        }
        if ("GET".equals(method) && uploadId == null) {
            byte[] content = objects.get(key);
            if (content == null) {
                return error(404, "NoSuchKey", "no object " + key);
            }
            h.put("Content-Type", "application/octet-stream");
            h.put("ETag", etag(content));
            return new Object[] {200, h, content};
        }
        if (query.containsKey("uploads") && "POST".equals(method)) {
            uploadId = UUID.randomUUID().toString().replace("-", "");
            uploadKeys.put(uploadId, key);
            uploadParts.put(uploadId, new TreeMap<Integer, byte[]>());
            return xml(h, "InitiateMultipartUploadResult", "<Bucket>" + BUCKET + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId>");
        }
        if (uploadId == null && "PUT".equals(method)) {
            objects.put(key, body);
            h.put("ETag", etag(body));
            return new Object[] {200, h, new byte[0]};
        }
        TreeMap<Integer, byte[]> stored = uploadParts.get(uploadId);
        if (stored == null || !key.equals(uploadKeys.get(uploadId))) {
            return error(404, "NoSuchUpload", "no upload " + uploadId);
        }
        if ("PUT".equals(method)) {
            stored.put(Integer.valueOf(query.get("partNumber")), body);
            h.put("ETag", etag(body));
            return new Object[] {200, h, new byte[0]};
        }
        if ("GET".equals(method)) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            StringBuilder list = new StringBuilder("<Bucket>" + BUCKET + "</Bucket><Key>" + key + "</Key><UploadId>"
                    + uploadId + "</UploadId><PartNumberMarker>0</PartNumberMarker><MaxParts>1000</MaxParts>"
                    + "<IsTruncated>false</IsTruncated>");
            for (Map.Entry<Integer, byte[]> part : stored.entrySet()) {
                list.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><LastModified>")
                        .append(f.format(new Date())).append("</LastModified><ETag>").append(etag(part.getValue()))
                        .append("</ETag><Size>").append(part.getValue().length).append("</Size></Part>");
            }
            return xml(h, "ListPartsResult", list.toString());
        }
        uploadParts.remove(uploadId);
        uploadKeys.remove(uploadId);
        if ("DELETE".equals(method)) {
            return new Object[] {204, h, new byte[0]};
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] part : stored.values()) {
            whole.write(part, 0, part.length);
        }
        objects.put(key, whole.toByteArray());
        return xml(h, "CompleteMultipartUploadResult", "<Location>/" + key + "</Location><Bucket>" + BUCKET
                + "</Bucket><Key>" + key + "</Key><ETag>" + etag(whole.toByteArray()) + "</ETag>");
    }

    /** The text an OSS request signs: verb, content headers, date, x-oss-* headers, resource. */
    private static String canonical(String method, String key, Map<String, String> query,
            Map<String, String> headers) {
        StringBuilder text = new StringBuilder(method).append('\n');
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("content-md5", "");
        signed.put("content-type", "");
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey().equals("content-md5") || h.getKey().equals("content-type") || h.getKey().equals("date")
                    || h.getKey().startsWith("x-oss-")) {
                signed.put(h.getKey(), h.getValue());
            }
        }
        for (Map.Entry<String, String> h : signed.entrySet()) {
            text.append(h.getKey().startsWith("x-oss-") ? h.getKey() + ":" : "").append(h.getValue()).append('\n');
        }
        text.append('/').append(BUCKET).append('/').append(key);
        char separator = '?';
        for (Map.Entry<String, String> q : new TreeMap<>(query).entrySet()) {
            if (q.getKey().equals("uploads") || q.getKey().equals("uploadId") || q.getKey().equals("partNumber")) {
                text.append(separator).append(q.getKey()).append(q.getValue().isEmpty() ? "" : "=" + q.getValue());
                separator = '&';
            }
        }
        return text.toString();
    }

    private static Object[] xml(Map<String, String> h, String root, String content) {
        h.put("Content-Type", "application/xml");
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">" + content + "</" + root + ">";
        return new Object[] {200, h, text.getBytes(StandardCharsets.UTF_8)};
    }

    private static Object[] error(int code, String ossCode, String message) {
        Map<String, String> h = new LinkedHashMap<>();
        Object[] r = xml(h, "Error", "<Code>" + ossCode + "</Code><Message>" + message
                + "</Message><RequestId>stand-in</RequestId><HostId>localhost</HostId>");
        r[0] = code;
        return r;
    }

    private static String etag(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readObjectBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                copy(in, body, size);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Long.parseLong(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                throw new IOException("body cut short");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    // ---------------------------------------------------------------- helpers for handlers

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Decodes a=1&b=2 (form body or query); a key without value maps to "". */
    public static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return params;
    }

    /** Manual run: CloudStandIn [port (8787, as the manifest names) [appId sessionToken appToken]]; needs org.json. */
    public static void main(String[] args) throws IOException {
        CloudStandIn standIn = new CloudStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        standIn.start();
        if (args.length > 3) {
            standIn.addUser(args[1], args[2], args[3]);
        }
        System.out.println("cloud stand-in at " + standIn.baseUrl() + ", objects at " + standIn.objectEndpoint());
    }
}
