package account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the account sign-in service; it is not that service. A small HTTP server on
 * 127.0.0.1 that answers the requests the account SDK (com.lenovo.lsf) makes, so its code runs in
 * tests and in the app's start. It keeps the accounts it is given ({@link #addAccount}), issues
 * tickets for them and checks the tickets it gets back. The SDK finds it through the application
 * meta-data AccountServerAddress = {@link #baseUrl()}.
 *
 * <p>Answers: 200 + JSON on success, else a 4xx status + {"code":"USS-nnnn"}. Tests may replace
 * the answer of a path with {@link #answer}.
 */
public class AccountStandIn {
    private final HttpServer server;
    /** account name -> user id */
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    /** login ticket (TGT) -> account name */
    private final Map<String, String> loginTickets = new ConcurrentHashMap<>();
    /** service ticket (ST) -> {account name, realm} */
    private final Map<String, String[]> serviceTickets = new ConcurrentHashMap<>();
    /** path -> {status, body} set by tests */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    /** Binds 127.0.0.1 on the port (0 = any free port) and starts serving. */
    public AccountStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to put into the AccountServerAddress meta-data, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Keeps an account with its user id and signs it in: returns the login ticket (TGT) that the
     * account authenticator would store for it.
     */
    public String addAccount(String accountName, String userId) {
        userIds.put(accountName, userId);
        String tgt = "TGT-" + UUID.randomUUID();
        loginTickets.put(tgt, accountName);
        return tgt;
    }

    /** Makes path (without leading '/') answer status and body from now on. */
    public void answer(String path, int status, String body) {
        answers.put(path, new Object[] {status, body});
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(readBody(exchange.getRequestBody())));
        Object[] fixed = answers.get(path);
        if (fixed != null) {
            send(exchange, (Integer) fixed[0], "application/json", (String) fixed[1]);
            return;
        }
        String account = loginTickets.get(String.valueOf(form.get("lpsutgt")));
        String[] service = serviceTickets.get(String.valueOf(form.get("lpsust")));
        switch (path) {
            case "sdk/st":
                if (account == null) {
                    error(exchange, 401, "USS-0100");
                    return;
                }
                String st = "ST-" + UUID.randomUUID();
                serviceTickets.put(st, new String[] {account, form.get("realm")});
                json(exchange, "{\"st\":\"" + st + "\",\"secret\":\"" + UUID.randomUUID() + "\"}");
                return;
            case "sdk/userinfo":
                if (service == null || !service[1].equals(form.get("realm"))) {
                    error(exchange, 401, "USS-0101");
                    return;
                }
                json(exchange, "{\"userid\":\"" + userIds.get(service[0]) + "\"}");
                return;
            case "accounts/1.2/v/gotoverify":
            case "sdk/qr/confirm":
                if (account == null) {
                    error(exchange, 401, "USS-0100");
                    return;
                }
                json(exchange, "{}");
                return;
            case "wauthen2/sdk/select":
                // the page reports its result to the app through "<package>.h5info://code=..."
                if (service == null) {
                    error(exchange, 401, "USS-0101");
                    return;
                }
                String result = form.get("packagename") + ".h5info://code=200";
                send(exchange, 200, "text/html", "<html><body><a id=\"done\" href=\"" + result + "\">"
                        + form.get("select") + "</a><script>location.href='" + result + "';</script></body></html>");
                return;
            default:
                if (path.startsWith("staticid/") && (path.endsWith("/privacy.html") || path.endsWith("/rule.html"))) {
                    send(exchange, 200, "text/html", "<html><body>" + path + "</body></html>");
                    return;
                }
                error(exchange, 404, "USS-0404");
        }
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body);
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        send(exchange, status, "application/json", "{\"code\":\"" + code + "\"}");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the stand-in alone: java account.AccountStandIn [port]. */
    public static void main(String[] args) throws IOException {
        AccountStandIn standIn = new AccountStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(standIn.baseUrl());
    }
}
