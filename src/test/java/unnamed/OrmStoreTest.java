package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.request.CharsetSetting;
import lib.update.core.data.store.model.entity.PathRecord;
import sms.parser.SmsParser;

/**
 * The ORM under the update database, the cookie store and the HTTP cache: rows written, found and
 * removed. The SDK's start registers the context they use.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmStoreTest {
    private HttpServer server;

    @Before
    public void start() throws Exception {
        SmsParser.getInstance(RuntimeEnvironment.getApplication());
        // answers with the Cookie header it got; /greet also sets sid=s1, s2, ... on path /
        final AtomicInteger greetings = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/greet")) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=s" + greetings.incrementAndGet() + "; Path=/");
            }
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String get(String path) {
        return AppEnv.getStore().get(new CharsetSetting(url(path)), String.class);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void updateDatabaseKeepsTheFirstUrlOfAPathUntilDeleted() {
        UpdateDatabase db = UpdateDatabase.getInstance();
        db.savePath("rules/a.zip", "http://h/1");
        db.savePath("rules/a.zip", "http://h/2");

        PathRecord record = db.findByPath("rules/a.zip");
        assertEquals("http://h/1", record.getId());
        assertEquals(1, db.queryPathId("rules/a.zip"));
        assertNull(db.findByPath("rules/a.zip"));
    }

    @Test
    public void cookieStoreMatchesDomainAndParentPaths() throws Exception {
        PersistentCookieStore store = PersistentCookieStore.INSTANCE;
        HttpCookie cookie = new HttpCookie("sid", "v1");
        cookie.setDomain(".example.com");
        cookie.setPath("/app");
        cookie.setMaxAge(3600);
        store.add(new URI("http://www.example.com/app/login"), cookie);
        HttpCookie replaced = new HttpCookie("sid", "v2");
        replaced.setDomain(".example.com");
        replaced.setPath("/app");
        replaced.setMaxAge(3600);
        store.add(new URI("http://www.example.com/app/login"), replaced);

        List<HttpCookie> found = store.get(new URI("http://www.example.com/app/page/x"));
        assertEquals(1, found.size());
        assertEquals("v2", found.get(0).getValue());
        assertTrue(store.get(new URI("http://other.org/app")).isEmpty());
        assertTrue(store.get(new URI("http://www.example.com/else")).isEmpty());
    }

    @Test
    public void aCookieWithoutDomainGoesToOtherPathsOfItsHostOnce() throws Exception {
        get("/greet");
        get("/greet");

        assertEquals("sid=s2", get("/json"));
        assertEquals(1, PersistentCookieStore.INSTANCE.get(new URI(url("/json"))).size());
    }

    @Test
    public void aResponseBodyIsCachedWithItsTime() throws Exception {
        String body = get("/page");

        DiskCacheEntry entry = CacheManager.forName(BaseResponseHandler.CACHE_NAME).db
                .queryOne(DiskCacheEntry.class, Criteria.create("key", "=", url("/page")));
        assertEquals(body, entry.getTextContent());
        assertNotNull(entry.getLastModified());
    }
}
