/*
 * A java.net.CookieStore backed by a database client and exposed as a single enum instance.
 * Cookies are saved as CacheEntry rows keyed by a normalised URI, and each add with a non-null
 * cookie queues an ExpiryCleaner on the executor. Lookups build a query on domain and path, then
 * drop expired entries in memory. Store failures are logged and swallowed, so reads return
 * whatever was gathered and removals report false.
 */
package unnamed;

import android.text.TextUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public enum PersistentCookieStore implements CookieStore
{
    INSTANCE;

    final DatabaseClient store;
    private final Executor executor;
    long lastPurgeTime = 0;

    PersistentCookieStore() {
        this.executor = new PriorityThreadPool(1, true);
        this.store = AppEnv.buildRequest(DbConfig.COOKIE.getConfig());
        try {
            // Rows whose expiry is -1 are deleted once, when the enum instance is created and
            // before any cookie is served.
            this.store.delete(CacheEntry.class, Criteria.create("expiry", "=", Long.valueOf(-1L)));
        } catch (Throwable exc) {
            DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc);
        }
    }

    @Override
    public void add(URI uri, HttpCookie httpCookie) {
        if (httpCookie != null) {
            URI normalizeUri = normalizeUri(uri);
            try {
                this.store.save(new CacheEntry(normalizeUri, httpCookie));
            } catch (Throwable exc) {
                DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc);
            }
            // Cleanup is queued even if the save failed, because save errors are only logged.
            scheduleCleanup();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        if (uri == null) {
            throw new NullPointerException("uri is null");
        }
        URI normalizeUri = normalizeUri(uri);
        ArrayList<HttpCookie> arrayList = new ArrayList();
        try {
            EntryQuery query = this.store.query(CacheEntry.class);
            Criteria criteria = Criteria.empty();
            // Domain clauses match the host, the host with a leading dot, and the parent domain
            // from the first dot. "a.b.com" adds ".b.com", while "b.com" has a single dot and adds
            // no parent.
            String host = normalizeUri.getHost();
            if (!TextUtils.isEmpty(host)) {
                Criteria domainCriteria = Criteria.create("domain", "=", host);
                domainCriteria.or("domain", "=", "." + host);
                int indexOf = host.indexOf(".");
                int lastIndexOf = host.lastIndexOf(".");
                if (indexOf > 0 && lastIndexOf > indexOf) {
                    String substring = host.substring(indexOf, host.length());
                    if (!TextUtils.isEmpty(substring)) {
                        domainCriteria.or("domain", "=", substring);
                    }
                }
                criteria.and(domainCriteria);
            }
            String path = normalizeUri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // Path clauses accept the exact path, "/", a null path and every ancestor path.
                // "/x/y" adds "/x", and the loop stops once the last slash is at index 0.
                Criteria pathCriteria = Criteria.create("path", "=", path);
                pathCriteria.or("path", "=", "/");
                pathCriteria.or("path", "=", null);
                int lastIndexOf2 = path.lastIndexOf("/");
                while (lastIndexOf2 > 0) {
                    path = path.substring(0, lastIndexOf2);
                    pathCriteria.or("path", "=", path);
                    lastIndexOf2 = path.lastIndexOf("/");
                }
                criteria.and(pathCriteria);
            }
            // A row stored under exactly this normalised URI is also matched through this
            // alternative.
            criteria.or("uri", "=", normalizeUri.toString());
            query.where(criteria);
            List<CacheEntry> entries = query.findAll();
            if (entries != null) {
                for (CacheEntry cacheEntry : entries) {
                    // Expired rows are only skipped here, not deleted from the database.
                    if (!cacheEntry.isExpired()) {
                        arrayList.add(cacheEntry.toHttpCookie());
                    }
                }
            }
        } catch (Throwable exc) {
            DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc);
        }
        return arrayList;
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<CacheEntry> entries;
        ArrayList<HttpCookie> arrayList = new ArrayList();
        try {
            entries = this.store.queryAll(CacheEntry.class);
            if (entries != null) {
                for (CacheEntry cacheEntry : entries) {
                    if (!cacheEntry.isExpired()) {
                        arrayList.add(cacheEntry.toHttpCookie());
                    }
                }
            }
        } catch (Throwable exc) {
            DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc);
        }
        return arrayList;
    }

    @Override
    public List<URI> getURIs() {
        ArrayList<URI> arrayList = new ArrayList();
        try {
            // Only the uri column is selected, so rows come back as key-value records that are
            // read by column name.
            List<SettingsStore> rows = this.store.query(CacheEntry.class).select(new String[]{"uri"}).findAll();
            if (rows != null) {
                for (SettingsStore row : rows) {
                    String uriString = row.get("uri");
                    if (!TextUtils.isEmpty(uriString)) {
                        try {
                            arrayList.add(new URI(uriString));
                        } catch (Throwable exc) {
                            DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc);
                            // Drop stored entries whose URI can no longer be parsed
                            try {
                                // Deleting a URI that cannot be parsed means later calls no longer
                                // see it. A failed delete is logged and the loop continues.
                                this.store.delete(CacheEntry.class, Criteria.create("uri", "=", uriString));
                            } catch (Throwable exc2) {
                                DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc2);
                            }
                        }
                    }
                }
            }
        } catch (Throwable exc22) {
            DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc22);
        }
        return arrayList;
    }

    @Override
    public boolean remove(URI uri, HttpCookie httpCookie) {
        // A null cookie counts as removed. The uri argument is not used; matching is by cookie
        // name, plus domain and path when they are set.
        if (httpCookie == null) {
            return true;
        }
        boolean removed = true;
        try {
            Criteria criteria = Criteria.create("name", "=", httpCookie.getName());
            String domain = httpCookie.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                criteria.and("domain", "=", domain);
            }
            String path = httpCookie.getPath();
            if (!TextUtils.isEmpty(path)) {
                // A trailing slash is trimmed from paths longer than one character, so "/a/"
                // matches rows stored as "/a", while "/" stays as it is.
                if (!(path.length() <= 1 || !path.endsWith("/") || path.length() == 1)) {
                    path = path.substring(0, path.length() - 1);
                }
                criteria.and("path", "=", path);
            }
            this.store.delete(CacheEntry.class, criteria);
        } catch (Throwable exc) {
            DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc);
            removed = false;
        }
        return removed;
    }

    @Override
    public boolean removeAll() {
        try {
            this.store.deleteAll(CacheEntry.class);
            return true;
        } catch (Throwable exc) {
            DebugLog.error(PersistentCookieStore.class.getName(), "exception", exc);
            return false;
        }
    }

    private void scheduleCleanup() {
        this.executor.execute(new ExpiryCleaner(this));
    }

    private URI normalizeUri(URI uri2) {
        URI uri;
        try {
            uri = new URI("http", uri2.getHost(), uri2.getPath(), null, null);
        } catch (Throwable exc) {
            uri = uri2;
        }
        return uri;
    }
}
