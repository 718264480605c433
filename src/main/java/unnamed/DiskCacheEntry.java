/*
 * Maps one row of the disk_cache table through the ORM Table and Column annotations. Each row
 * holds a cache entry's key, file path, text content, etag, hit count, last-modified time and
 * expiry, exposed through plain getters and setters.
 */
package unnamed;

import java.util.Date;

import lib.update.core.data.store.orm.meta.annotation.Table;
import sdk.sms.core.base.common.storage.orm.annotation.Column;

@Table(
        name = "disk_cache"
)
public final class DiskCacheEntry {
    /**
     * The key column is declared with the UNIQUE property, so it identifies a row.
     */
    @Column(
            name = "key",
            property = "UNIQUE"
    )
    private String key;
    @Column(
            name = "path"
    )
    private String path;
    @Column(
            name = "textContent"
    )
    private String textContent;
    @Column(
            name = "etag"
    )
    private String etag;
    /**
     * Stored as a long column; nothing here increments it, and callers set it through setHits.
     */
    @Column(
            name = "hits"
    )
    private long hits;
    /**
     * The Java field is lastModified, but it maps to the column named "lastModify".
     */
    @Column(
            name = "lastModify"
    )
    private Date lastModified;
    /**
     * The default Long.MAX_VALUE means that an entry that is never given an
     * expiry compares later than any real timestamp.
     */
    @Column(
            name = "expires"
    )
    private long expires = Long.MAX_VALUE;

    public DiskCacheEntry() {
    }

    public String getKey() {
        return this.key;
    }

    /**
     * The path accessors are package-private, unlike the others, so only classes in this package
     * can read or set the stored path.
     */
    String getPath() {
        return this.path;
    }

    public String getTextContent() {
        return this.textContent;
    }

    public long getExpires() {
        return this.expires;
    }

    public String getEtag() {
        return this.etag;
    }

    public long getHits() {
        return this.hits;
    }

    public Date getLastModified() {
        return this.lastModified;
    }

    public void setKey(String key) {
        this.key = key;
    }

    void setPath(String path) {
        this.path = path;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setReserved(long reserved) {
    }
}
