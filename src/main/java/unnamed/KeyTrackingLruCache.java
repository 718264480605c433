/*
 * Process-wide LRU cache of LinkResult values keyed by Long ids, paired with a synchronized set of
 * the ids passed to putTracked. getInstance builds the single instance lazily with double-checked
 * locking on the volatile field. When the cache drops an entry without a replacement,
 * handleEntryRemoved removes its id from the set, and containsKey answers from that set rather
 * than from the cache.
 */
package unnamed;

import android.util.LruCache;

import sms.model.LinkResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class KeyTrackingLruCache extends LruCache<Long, LinkResult>
{
    private static final String TAG                     = KeyTrackingLruCache.class.getSimpleName();
    /**
     * sizeOf is not overridden, so LruCache counts each entry as 1 and this limit is 1024 entries.
     */
    private static final int    MAX_CACHE_SIZE          = 1024;
    private static final int    MAX_TRACKED_KEY_COUNT   = 1024;
    private static volatile KeyTrackingLruCache instance = null;
    private final Set<Long>                   keys          = Collections.synchronizedSet(new HashSet<Long>(MAX_TRACKED_KEY_COUNT));

    private KeyTrackingLruCache()
    {
        super(MAX_CACHE_SIZE);
    }

    public static KeyTrackingLruCache getInstance()
    {
        if(KeyTrackingLruCache.instance == null)
        {
            synchronized (KeyTrackingLruCache.class)
            {
                if(KeyTrackingLruCache.instance == null)
                {
                    KeyTrackingLruCache.instance = new KeyTrackingLruCache();
                }
            }
        }
        return KeyTrackingLruCache.instance;
    }

    @Override
    protected void entryRemoved(final boolean evicted, final Long key, final LinkResult oldValue, final LinkResult newValue)
    {
        handleEntryRemoved(evicted, key, oldValue, newValue);
    }

    public void putTracked(final Long id, final LinkResult value)
    {
        // The id is recorded even when id or value is null and nothing is stored, so containsKey
        // can report such an id.
        if (keys.contains(id) == false) {
            keys.add(id);
        }
        if (id != null && value != null) {
            put(id, value);
        }
    }

    protected void handleEntryRemoved(final boolean evicted, final Long key, final LinkResult oldValue, final LinkResult newValue)
    {
        super.entryRemoved(evicted, key, oldValue, newValue);

        // newValue is null for evictions and explicit removes. A put that replaces a value passes
        // the new value, so the id stays tracked.
        if (keys.contains(key) && newValue == null) {
            keys.remove(key);
        }
    }

    public boolean containsKey(final Long id)
    {
        return keys.contains(id);
    }
}
