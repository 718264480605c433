/*
 * Purges the store's database each time it runs. It first deletes entries whose expiry time has
 * passed, then trims the table back to 5000 entries once it grows past 5010. Runs are throttled
 * through the store's shared lastPurgeTime field. Each step logs and swallows its own failure, so
 * a failed first step does not stop the second.
 */
package unnamed;

import java.util.List;

class ExpiryCleaner implements Runnable {
	final PersistentCookieStore store;

	ExpiryCleaner(PersistentCookieStore store) {
		this.store = store;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		// Limit updates to 1 a second
		if (now - store.lastPurgeTime < 1000) {
			return;
		} else {
			// The timestamp is set before purging, so a run that fails still blocks further runs
			// for one second.
			store.lastPurgeTime = now;
		}
		try {
			DatabaseClient client = store.store;
			Criteria criteria = Criteria.create("expiry", "<", System.currentTimeMillis());

			// An expiry of -1 marks an entry that never expires, so such entries are excluded from
			// both deletions.
			criteria.and("expiry", "!=", Long.valueOf(-1L));
			client.delete(CacheEntry.class, criteria);
		} catch (Throwable e) {
			DebugLog.error(PersistentCookieStore.class.getName(), "exception", e);
		}

		try {
			int count = (int) store.store.query(CacheEntry.class).count();
			if (count > 5010) {
				EntryQuery query = store.store.query(CacheEntry.class);
				query.and("expiry", "!=", Long.valueOf(-1L));
				query.orderBy("expiry", false);
				// Example: 5012 entries gives 12 to remove, chosen among entries that have an
				// expiry, in expiry order.
				int needRemoveCount = count - 5000;
				query.limit(needRemoveCount);
				List<CacheEntry> redundantEntries = query.findAll();
				if (redundantEntries != null) {
					store.store.deleteAll(redundantEntries);
				}
			}
		} catch (Throwable e) {
			DebugLog.error(PersistentCookieStore.class.getName(), "exception", e);
		}
	}
}
