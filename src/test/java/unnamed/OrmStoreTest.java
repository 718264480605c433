package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.update.core.data.store.model.entity.PathRecord;

/** The ORM under the update database and the cookie store: rows written, found and removed. */
@RunWith(RobolectricTestRunner.class)
public class OrmStoreTest {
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
}
