package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the rule update server of the text parsing SDK (not rebuilt). A small local HTTP
 * server on 127.0.0.1 that holds the rule files it is given, each with a version and its md5, and
 * keeps them in memory. The SDK's UpdateStarter reaches it through the asset setting
 * sdk_config.ini ([update] update=http://127.0.0.1:8766/update). Protocol:
 * <ul>
 * <li>{@code GET /update} (no parameters, no body): 200 with the groups of AttachmentGroups as
 * JSON; group "d" lists every file held as {@code {"url": "http://127.0.0.1:<port>/files/<path>",
 * "path": <path>, "md5": <hex>, "version": <version>, "size": <bytes>}}, the path relative to the
 * app's files directory (e.g. "card_standalone_black.txt", "sms_card_patch_ac.index.updater");
 * {@code {}} when none is held. The client works out what it lacks by md5.</li>
 * <li>{@code GET /files/<path>}: 200 with the file's bytes, 404 when it is not held.</li>
 * </ul>
 * Manual run: {@code java -cp target/classes update.UpdateStandIn 8766 [file ...]} holds each
 * file under its name, version 1.
 */
public class UpdateStandIn {
    private final HttpServer server;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> versions = new LinkedHashMap<>();
    private final List<String> served = new ArrayList<>();

    /** port 0 = any free port */
    public UpdateStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update", this::handleList);
        server.createContext("/files/", this::handleFile);
    }

    public UpdateStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Holds the file under path (relative to the app's files directory), replacing an older one. */
    public synchronized void addFile(String path, byte[] content, String version) {
        files.put(path, content);
        versions.put(path, version);
    }

    /** The paths of the files served so far, oldest first. */
    public synchronized List<String> served() {
        return new ArrayList<>(served);
    }

    private void handleList(HttpExchange exchange) throws IOException {
        StringBuilder list = new StringBuilder();
        synchronized (this) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                list.append(list.length() > 0 ? "," : "").append("{\"url\":\"http://127.0.0.1:").append(port())
                        .append("/files/").append(file.getKey()).append("\",\"path\":\"").append(file.getKey())
                        .append("\",\"md5\":\"").append(md5(file.getValue())).append("\",\"version\":\"")
                        .append(versions.get(file.getKey())).append("\",\"size\":").append(file.getValue().length).append('}');
            }
        }
        respond(exchange, 200, (list.length() > 0 ? "{\"d\":[" + list + "]}" : "{}").getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] content;
        synchronized (this) {
            content = files.get(path);
            if (content != null) {
                served.add(path);
            }
        }
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        respond(exchange, 200, content);
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] content) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateStandIn standIn = new UpdateStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8766).start();
        for (int i = 1; i < args.length; i++) {
            standIn.addFile(Paths.get(args[i]).getFileName().toString(), Files.readAllBytes(Paths.get(args[i])), "1");
        }
        System.out.println("update stand-in on 127.0.0.1:" + standIn.port());
    }
}
