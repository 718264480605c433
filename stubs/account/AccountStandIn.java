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
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the account sign-in service; it is not that service. A small HTTP server on
 * 127.0.0.1 that answers the requests the account SDK (com.lenovo.lsf) makes, so its code runs in
 * tests and in the app's start. It keeps the accounts it is given ({@link #addAccount}), issues
 * tickets for them and checks the tickets it gets back. It sends no mail, text or call: the codes
 * it "sends" are kept ({@link #lastCode}), and what the account screens set (activation, safe
 * mail, real name, bindings, web logins, passwords) is kept as records ({@link #record}). The SDK
 * finds it through the application meta-data AccountServerAddress = {@link #baseUrl()}.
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
    /** phone number or mail -> the last code sent to it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** sign given for a checked code -> phone number or mail */
    private final Map<String, String> signs = new ConcurrentHashMap<>();
    /** "kind:key" -> value: what the account screens set */
    private final Map<String, String> records = new ConcurrentHashMap<>();
    private final Random random = new Random();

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

    /** The user id a service ticket (sdk/st) belongs to, or null: what sdk/userinfo answers. */
    public String userOf(String serviceTicket) {
        String[] service = serviceTickets.get(serviceTicket);
        return service == null ? null : userIds.get(service[0]);
    }

    /** Sets the password of a kept account. */
    public void setPassword(String accountName, String password) {
        records.put("password:" + accountName, password);
    }

    /**
     * Opens a web login and returns the value its page shows as a QR code; an account's app scans
     * it (authen/1.2/loginByQRCode) and answers it (sdk/qr/confirm).
     */
    public String newWebLogin() {
        String value = "qrlogin:" + UUID.randomUUID();
        records.put("qr:" + value, "open");
        return value;
    }

    /**
     * "Sends" a new six-digit code to the phone number or mail: keeps it as the one its owner
     * received.
     */
    public String sendCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        return code;
    }

    /** The last code sent to the phone number or mail, or null. */
    public String lastCode(String target) {
        return codes.get(target);
    }

    /**
     * What was set, or null: "activated:", "safe:", "realname:", "password:" + account; "third:" +
     * third-party name (the account bound to it); "renamed:" + old account name (the new name);
     * "qr:" + web login value ("open", "scanned:" account, then "y" or "n").
     */
    public String record(String key) {
        return records.get(key);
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
                if (account == null) {
                    error(exchange, 401, "USS-0100");
                    return;
                }
                sendCode(form.get("verifyobject"));
                json(exchange, "{}");
                return;
            case "authen/1.2/loginByQRCode":
                if (account == null) {
                    error(exchange, 401, "USS-0100");
                } else if (!"open".equals(records.get("qr:" + form.get("values")))) {
                    error(exchange, 400, "USS-0233");
                } else {
                    records.put("qr:" + form.get("values"), "scanned:" + account);
                    json(exchange, "{}");
                }
                return;
            case "sdk/qr/confirm":
                if (account == null) {
                    error(exchange, 401, "USS-0100");
                } else if (!("scanned:" + account).equals(records.get("qr:" + form.get("values")))) {
                    error(exchange, 400, "USS-0233");
                } else {
                    records.put("qr:" + form.get("values"), form.get("answer"));
                    json(exchange, "{}");
                }
                return;
            case "sdk/code/send":
                sendCode(form.get("target"));
                json(exchange, "{}");
                return;
            case "sdk/code/check":
                if (!codeMatches(form.get("target"), form.get("code"))) {
                    error(exchange, 400, "USS-0111");
                    return;
                }
                String sign = UUID.randomUUID().toString();
                signs.put(sign, form.get("target"));
                json(exchange, "{\"sign\":\"" + sign + "\"}");
                return;
            case "sdk/activate":
                if (!codeMatches(form.get("account"), form.get("code"))) {
                    error(exchange, 400, "USS-0111");
                    return;
                }
                records.put("activated:" + form.get("account"), "true");
                json(exchange, "{}");
                return;
            case "sdk/captcha":
                send(exchange, 200, "image/png", captcha());
                return;
            case "sdk/account/check":
                if (userIds.containsKey(form.get("account"))) {
                    error(exchange, 409, "USS-0105");
                    return;
                }
                json(exchange, "{}");
                return;
            case "sdk/register":
                if (userIds.containsKey(form.get("account"))) {
                    error(exchange, 409, "USS-0105");
                    return;
                }
                userIds.put(form.get("account"), UUID.randomUUID().toString());
                setPassword(form.get("account"), form.get("password"));
                String newSt = "ST-" + UUID.randomUUID();
                serviceTickets.put(newSt, new String[] {form.get("account"), String.valueOf(form.get("rid"))});
                json(exchange, "{\"st\":\"" + newSt + "\",\"ttl\":\"3600\"}");
                return;
            case "sdk/login":
                if (!passwordMatches(form.get("account"), form.get("password"))) {
                    error(exchange, 401, "USS-0101");
                    return;
                }
                json(exchange, "{}");
                return;
            case "sdk/bind/third":
                if (!passwordMatches(form.get("account"), form.get("password"))) {
                    error(exchange, 401, "USS-0101");
                    return;
                }
                records.put("third:" + form.get("thirdPartyName"), form.get("account"));
                json(exchange, "{}");
                return;
            case "sdk/register/bind":
                if (userIds.containsKey(form.get("account"))) {
                    error(exchange, 409, "USS-0105");
                } else if (!codeMatches(form.get("account"), form.get("verifyCode"))) {
                    error(exchange, 400, "USS-0111");
                } else {
                    userIds.put(form.get("account"), UUID.randomUUID().toString());
                    setPassword(form.get("account"), form.get("password"));
                    records.put("third:" + form.get("thirdPartyName"), form.get("account"));
                    json(exchange, "{}");
                }
                return;
            case "sdk/password/reset":
                if (!userIds.containsKey(form.get("account")) || !codeMatches(form.get("account"), form.get("code"))) {
                    error(exchange, 400, "USS-0111");
                    return;
                }
                setPassword(form.get("account"), form.get("password"));
                json(exchange, "{}");
                return;
            case "sdk/bind/safe":
            case "sdk/realname/submit":
            case "sdk/account/rename":
                if (account == null) {
                    error(exchange, 401, "USS-0100");
                    return;
                }
                if (path.equals("sdk/bind/safe")) {
                    records.put("safe:" + account, form.get("target"));
                } else if (path.equals("sdk/realname/submit")) {
                    if (!String.valueOf(form.get("authName")).equals(signs.remove(String.valueOf(form.get("sign"))))) {
                        error(exchange, 400, "USS-0111");
                        return;
                    }
                    records.put("realname:" + account, form.get("authName"));
                } else {
                    String newName = form.get("account");
                    if (userIds.containsKey(newName)) {
                        error(exchange, 409, "USS-0105");
                        return;
                    }
                    if (!codeMatches(newName, form.get("code"))) {
                        error(exchange, 400, "USS-0111");
                        return;
                    }
                    userIds.put(newName, userIds.remove(account));
                    loginTickets.put(form.get("lpsutgt"), newName);
                    records.put("renamed:" + account, newName);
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

    private boolean codeMatches(String target, String code) {
        return target != null && code != null && code.equals(codes.get(target));
    }

    private boolean passwordMatches(String account, String password) {
        return account != null && password != null && password.equals(records.get("password:" + account));
    }

    /** A picture code: a small grey PNG of random noise. */
    private byte[] captcha() throws IOException {
        int width = 80;
        int height = 30;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(128 + random.nextInt(128));
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
        deflater.write(raw.toByteArray());
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 0, 0, 0, 0});
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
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
        send(exchange, status, type + "; charset=UTF-8", body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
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
