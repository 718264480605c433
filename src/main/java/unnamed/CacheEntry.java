package unnamed;

import java.net.HttpCookie;
import java.net.URI;

import lib.update.core.data.store.orm.meta.annotation.Table;
import sdk.sms.core.base.common.storage.orm.annotation.Column;

/**
 * One cookie row of PersistentCookieStore. A cookie is identified by name, domain and path (the
 * unique index), so saving it again replaces the row. expiry is the time in ms it ends, -1 for
 * a cookie without an end (dropped at the next start).
 */
@Table(name = "cookie",
        onCreated = "CREATE UNIQUE INDEX IF NOT EXISTS cookie_unique ON cookie(\"name\", \"domain\", \"path\")")
public class CacheEntry {
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "uri")
    private String uri;
    @Column(name = "name")
    private String name;
    @Column(name = "value")
    private String value;
    @Column(name = "domain")
    private String domain;
    @Column(name = "path")
    private String path;
    @Column(name = "expiry")
    private long expiry = -1;
    @Column(name = "secure")
    private boolean secure;
    @Column(name = "version")
    private int version;

    public CacheEntry() {
    }

    public CacheEntry(URI uri, HttpCookie cookie) {
        this.uri = uri == null ? null : uri.toString();
        this.name = cookie.getName();
        this.value = cookie.getValue();
        this.domain = cookie.getDomain();
        this.path = cookie.getPath();
        long maxAge = cookie.getMaxAge();
        this.expiry = maxAge == -1 ? -1 : System.currentTimeMillis() + maxAge * 1000L;
        this.secure = cookie.getSecure();
        this.version = cookie.getVersion();
    }

    public boolean isExpired() {
        return expiry != -1 && expiry < System.currentTimeMillis();
    }

    public HttpCookie toHttpCookie() {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath(path);
        cookie.setMaxAge(expiry == -1 ? -1 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000L));
        cookie.setSecure(secure);
        cookie.setVersion(version);
        return cookie;
    }
}
