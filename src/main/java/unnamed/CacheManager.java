package unnamed;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A disk cache: a folder under the app's cache directory and a database of DiskCacheEntry rows
 * (one per name).
 */
public final class CacheManager {
    static final String TAG = "CacheManager";
    private static final Map<String, CacheManager> INSTANCES = new HashMap<String, CacheManager>();

    boolean enabled;
    File cacheDir;
    DatabaseClient db;

    private CacheManager(String dir) {
        cacheDir = new File(AppEnv.getAppContext().getCacheDir(), dir);
        enabled = cacheDir.isDirectory() || cacheDir.mkdirs();
        db = TaskFactory.create(new DatabaseClient.DatabaseConfig().setName(dir + ".db"));
    }

    public static synchronized CacheManager forName(String dir) {
        CacheManager manager = INSTANCES.get(dir);
        if (manager == null) {
            manager = new CacheManager(dir);
            INSTANCES.put(dir, manager);
        }
        return manager;
    }

    /** Records the file as its entry's cached content, and returns it. */
    public ManagedFile refresh(ManagedFile file) throws RequestException2 {
        if (file == null || !enabled) {
            return file;
        }
        DiskCacheEntry entry = file.getRepository();
        entry.setPath(file.getAbsolutePath());
        entry.setLastModified(new Date());
        try {
            db.save(entry);
        } catch (DataException e) {
            throw new RequestException2(e.toString());
        }
        return file;
    }
}
