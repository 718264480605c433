package crashreport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash-report server of the text parsing SDK (not rebuilt). A small local HTTP
 * server on 127.0.0.1: it accepts a POST on any path, reads the JSON report in its body, answers
 * 200 with an empty body and keeps the bodies in memory. The SDK reaches it through the asset
 * setting sdk_config.ini ([error] error=http://127.0.0.1:8765/exception.php). Manual run:
 * {@code java -cp target/classes crashreport.CrashReportStandIn 8765}.
 */
public class CrashReportStandIn {
    private final HttpServer server;
    private final List<String> bodies = new ArrayList<>();

    /** port 0 = any free port */
    public CrashReportStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public CrashReportStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The bodies received so far, oldest first. */
    public synchronized List<String> bodies() {
        return new ArrayList<>(bodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            synchronized (this) {
                bodies.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        CrashReportStandIn standIn = new CrashReportStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        System.out.println("crash-report stand-in on 127.0.0.1:" + standIn.port());
    }
}
