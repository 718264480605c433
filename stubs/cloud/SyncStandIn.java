package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * STAND-IN for the sync server, which can't be had: the "/sync/" part of the local CloudStandIn
 * server. Not the real service. Per user (known by the lpsust cookie) it keeps text and file
 * records with versions in memory and answers reqVersion, submit_sig, the op endpoints and notify
 * by comparing what the client submits with what it holds.
 */
public final class SyncStandIn implements HttpHandler {

    static final class Rec {
        String guid, luid, value, md5, refLuid = "", refGuid = "";
        int resType;
        long timestamp;
        boolean deleted;
    }

    static final class User {
        final String realm = UUID.randomUUID().toString();
        final String fssId = UUID.randomUUID().toString();
        final Map<String, Rec> recs = new LinkedHashMap<>();
        final List<JSONObject> submitted = new ArrayList<>();
        final List<String> notified = new ArrayList<>();
        String sessionId = "";
        int version;
    }

    /** The app key the app's init hands in (DataSyncImpl). */
    public static final String APP_KEY = "YOUR_SYNC_CLOUD_KEY";

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private volatile Function<String, String> accounts;
    private final String appKey;
    private final CloudStandIn files;

    /** appKey: the only accepted "appkey" cookie, null accepts any; files: where file objects are committed. */
    public SyncStandIn(String appKey, CloudStandIn files) {
        this.appKey = appKey;
        this.files = files;
    }

    /** Maps a token to a user, e.g. two devices of one user; once a map is set, other tokens get 1122. */
    public void addToken(String lpsust, String user) {
        tokens.put(lpsust, user);
    }

    /**
     * Asks the account server whose service ticket a token is (as the real server does), e.g.
     * AccountStandIn::userOf; tokens it does not know get 1122. Replaces the addToken map.
     */
    public void useAccounts(Function<String, String> accounts) {
        this.accounts = accounts;
    }

    private String name(String lpsust) {
        return lpsust == null ? null : accounts != null ? accounts.apply(lpsust)
                : tokens.isEmpty() ? lpsust : tokens.get(lpsust);
    }

    /** {fssId, realm} that reqVersion handed to the token's user, for the FSS server; else null. */
    public String[] fssUser(String lpsust) {
        String name = name(lpsust);
        User u = name == null ? null : users.get(name);
        return u == null ? null : new String[]{u.fssId, u.realm};
    }

    /** Changes with every write to the user's records. */
    public synchronized int version(String user) {
        User u = users.get(user);
        return u == null ? 0 : u.version;
    }

    /** The notifies the user's clients sent, in order, as "type:errcode". */
    public synchronized List<String> notified(String user) {
        User u = users.get(user);
        return u == null ? Collections.<String>emptyList() : new ArrayList<>(u.notified);
    }

    private User user(String lpsust) {
        String name = name(lpsust);
        if (name == null || name.isEmpty()) {
            return null;
        }
        User u = users.get(name);
        if (u == null) {
            u = new User();
            users.put(name, u);
        }
        return u;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            reply = answer(ex);
        } catch (JSONException e) {
            reply = error(1111, "bad request: " + e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized JSONObject answer(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> cookie = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Cookie");
        for (String part : (header == null ? "" : header).split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                cookie.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        String lpsust = cookie.containsKey("lpsust") ? cookie.get("lpsust") : "";
        if (appKey != null && !appKey.equals(cookie.get("appkey"))) {
            return error(1123, "unknown appkey");
        }
        if (lpsust.isEmpty()) {
            return error(1121, "lpsust is empty");
        }
        User u = user(lpsust);
        if (u == null) {
            return error(1122, "lpsust is invalid");
        }
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String text = read(ex.getRequestBody());
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);

        if (path.equals("/sync/reqVersion")) {
            return reqVersion(u, query.get("dataVersion"));
        } else if (path.equals("/sync/xunshan/submit_sig")) {
            return submit(u, body);
        } else if (path.equals("/sync/xunshan/notify")) {
            u.notified.add(query.get("type") + ":" + body.optInt("errcode"));
            return ok(null);
        } else if (path.startsWith("/sync/xunshan/op/")) {
            return op(u, path.substring("/sync/xunshan/op/".length()), body);
        }
        return error(1902, "not supported: " + path);
    }

    private JSONObject reqVersion(User u, String clientVersion) throws JSONException {
        String version = dataVersion(u);
        boolean same = clientVersion != null && !clientVersion.isEmpty() && clientVersion.equals(version);
        u.sessionId = same ? "" : UUID.randomUUID().toString();
        u.submitted.clear();
        JSONObject data = new JSONObject();
        data.put("protocol", 1);
        data.put("sessionId", u.sessionId);
        data.put("version", u.version);
        data.put("realm", u.realm);
        data.put("fssId", u.fssId);
        return ok(data);
    }

    private JSONObject submit(User u, JSONObject body) throws JSONException {
        String sessionId = body.optString("sessionId");
        if (u.sessionId.isEmpty() || !u.sessionId.equals(sessionId)) {
            return error(1204, "bad sessionId");
        }
        if (body.optInt("currPage", 1) <= 1) {
            u.submitted.clear();
        }
        JSONArray items = body.optJSONArray("data");
        for (int i = 0; items != null && i < items.length(); i++) {
            u.submitted.add(items.getJSONObject(i));
        }
        if (body.optInt("currPage", 1) < body.optInt("totalPage", 0)) {
            return ok(null);
        }
        JSONObject data = new JSONObject();
        data.put("opList", opList(u));
        return ok(data);
    }

    /** Deletes, then uploads, then downloads; texts before files in each group. */
    private JSONArray opList(User u) throws JSONException {
        List<List<JSONObject>> groups = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            groups.add(new ArrayList<JSONObject>());
        }
        List<String> seen = new ArrayList<>();
        for (JSONObject c : u.submitted) {
            boolean file = c.optInt("resType") == 0;
            int f = file ? 1 : 0;
            String guid = c.optString("guid");
            seen.add(guid);
            Rec r = u.recs.get(guid);
            if (guid.isEmpty()) {
                if (c.optInt("isDeleted") == 0) {
                    groups.get(4 + 2 * f).add(op(file ? "cf_local" : "ct_local", "", c.optString("luid"), "", ""));
                }
            } else if (c.optInt("isDeleted") == 1) {
                groups.get(2 * f).add(op(file ? "df_local" : "dt_local", guid, "", "", ""));
            } else if (r == null || r.deleted) {
                groups.get(2 * f + 1).add(op(file ? "df" : "dt", guid, "", "", ""));
            } else if (!c.optString("md5").equals(r.md5)) {
                if (c.optLong("timestamp") > r.timestamp) {
                    groups.get(5 + 2 * f).add(op(file ? "uf_local" : "ut_local", guid, c.optString("luid"), refGuid(u, r), ""));
                } else {
                    groups.get(9 + 2 * f).add(op(file ? "uf" : "ut", guid, "", "", r.md5));
                }
            }
        }
        for (Rec r : u.recs.values()) {
            if (!r.deleted && !seen.contains(r.guid)) {
                groups.get(r.resType == 0 ? 10 : 8).add(op(r.resType == 0 ? "cf" : "ct", r.guid, "", "", r.md5));
            }
        }
        // groups: dt_local dt df_local df ct_local ut_local cf_local uf_local ct ut cf uf
        JSONArray list = new JSONArray();
        for (List<JSONObject> group : groups) {
            for (JSONObject o : group) {
                list.put(o);
            }
        }
        return list;
    }

    private static JSONObject op(String op, String guid, String luid, String refGuid, String fileMd5)
            throws JSONException {
        JSONObject o = new JSONObject();
        o.put("op", op);
        o.put("guid", guid);
        o.put("luid", luid);
        o.put("refGuid", refGuid);
        o.put("fileMd5", fileMd5);
        return o;
    }

    private static String refGuid(User u, Rec file) {
        if (!file.refGuid.isEmpty()) {
            return file.refGuid;
        }
        for (Rec t : u.recs.values()) {
            if (t.resType == 1 && !t.deleted && t.luid.equals(file.refLuid)) {
                return t.guid;
            }
        }
        return "";
    }

    private JSONObject op(User u, String name, JSONObject b) throws JSONException {
        boolean file = name.startsWith("cf") || name.startsWith("uf") || name.startsWith("df");
        String guid = b.optString("guid");
        Rec r = u.recs.get(guid);
        String luid = b.optString("luid");
        // a file's object (key luid) must have been uploaded to the file store first
        if ((name.equals("cf_local") || name.equals("uf_local")) && files != null && files.fileMeta(u.fssId, luid) == null) {
            return error(1202, "file object not stored");
        }
        if (name.equals("ct_local") || name.equals("cf_local")) {
            r = new Rec();
            r.guid = UUID.randomUUID().toString();
            r.resType = file ? 0 : 1;
            r.luid = luid;
            r.refLuid = b.optString("refLuid");
            u.recs.put(r.guid, r);
            return write(u, r, b, file ? b.optString("fileMd5") : submittedMd5(u, "luid", luid));
        }
        if (r == null || r.resType != (file ? 0 : 1)) {
            return error(1203, "not found: " + guid);
        }
        if (name.equals("dt_local") || name.equals("df_local")) {
            // also when another device deleted it first
            if (!r.deleted) {
                r.deleted = true;
                u.version++;
            }
            return ok(new JSONObject());
        } else if (r.deleted) {
            return error(1203, "deleted: " + guid);
        } else if (name.equals("ut_local") || name.equals("uf_local")) {
            r.refGuid = b.optString("refGuid", r.refGuid);
            return write(u, r, b, file ? b.optString("fileMd5") : submittedMd5(u, "guid", guid));
        } else if (name.equals("ct") || name.equals("ut") || name.equals("cf") || name.equals("uf")) {
            JSONObject data = new JSONObject();
            data.put("guid", r.guid);
            data.put("value", r.value);
            data.put("md5", r.md5);
            data.put("timestamp", r.timestamp);
            return ok(data);
        }
        return error(1902, "not supported: " + name);
    }

    private static JSONObject write(User u, Rec r, JSONObject b, String md5) throws JSONException {
        r.value = b.optString("value");
        r.timestamp = b.optLong("timestamp");
        r.md5 = md5;
        u.version++;
        JSONObject data = new JSONObject();
        data.put("guid", r.guid);
        data.put("luid", b.optString("luid"));
        return ok(data);
    }

    /** A text's md5 is of its plain text, which only the submitted list carries. */
    private static String submittedMd5(User u, String key, String id) {
        for (JSONObject c : u.submitted) {
            if (c.optInt("resType") == 1 && id.equals(c.optString(key))) {
                return c.optString("md5");
            }
        }
        return "";
    }

    /** The client's rule over the live records, ordered by guid then resType. */
    private static String dataVersion(User u) {
        List<Rec> live = new ArrayList<>();
        for (Rec r : u.recs.values()) {
            if (!r.deleted) {
                live.add(r);
            }
        }
        if (live.isEmpty()) {
            return "";
        }
        Collections.sort(live, (a, b) -> {
            int c = a.guid.compareTo(b.guid);
            return c != 0 ? c : Integer.compare(a.resType, b.resType);
        });
        StringBuilder pages = new StringBuilder();
        for (int start = 0; start <= live.size(); start += 5000) {
            StringBuilder page = new StringBuilder();
            for (int i = start; i < Math.min(start + 5000, live.size()); i++) {
                page.append(live.get(i).md5);
            }
            pages.append(md5(page.toString()));
        }
        return md5(pages.toString());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : (raw == null ? "" : raw).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("errcode", 0);
        o.put("errmsg", "");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("errcode", code);
            o.put("errmsg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
