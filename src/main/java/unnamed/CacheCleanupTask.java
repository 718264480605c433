package unnamed;

import java.io.File;

/**
 * Deletes files in the cache directory that no DiskCacheEntry row references by absolute path.
 * Does nothing when disabled.
 */
class CacheCleanupTask implements Runnable {
    final CacheManager cleaner;

    CacheCleanupTask(CacheManager cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        if (this.cleaner.enabled) {
            try {
                File[] files = this.cleaner.cacheDir.listFiles();
                if (files != null) {
                    // delete files that no cache entry refers to
                    for (File file : files) {
                        // A per-file catch keeps one failure from stopping the rest of the sweep.
                        try {
                            EntryQuery query = this.cleaner.db.query(DiskCacheEntry.class);
                            query.where("path", "=", file.getAbsolutePath());
                            if (query.count() < 1) {
                                IoUtils.deleteRecursively(file);
                            }
                        } catch (Throwable ex) {
                            DebugLog.error(CacheManager.TAG, "exception", ex);
                        }
                    }
                }
            } catch (Throwable ex) {
                // Covers failures listing the directory.
                DebugLog.error(CacheManager.TAG, "exception", ex);
            }
        }
    }
}
