/*
 * Contract for an object-mapping SQLite client: entity classes plus Criteria drive counts,
 * queries, inserts, updates and deletes, with each failure surfacing as DataException. The client
 * is Closeable, so callers release it when done. Callbacks for opening, upgrading and per-table
 * updates are declared as nested listener interfaces. DatabaseConfig carries the database name,
 * version and those listeners through fluent setters that return the same instance for chaining.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.util.List;

public interface DatabaseClient extends Closeable {
    void beginTransaction() throws DataException;

    int count(Class<?> cls, Criteria criteria) throws DataException;

    void delete(Object obj) throws DataException;

    int delete(Class<?> cls, Criteria criteria) throws DataException;

    void deleteAll(List<?> list) throws DataException;

    void deleteAll(Class<?> cls) throws DataException;

    void dropAllTables() throws DataException;

    void dropTable(Class<?> cls) throws DataException;

    void execSql(String sql) throws DataException;

    void execute(ParameterizedQuery parameterizedQuery) throws DataException;

    DatabaseConfig getConfig();

    SQLiteDatabase getDatabase();

    void insert(Object obj) throws DataException;

    <T> List<T> queryAll(Class<T> cls) throws DataException;

    <T> T queryOne(Class<T> cls, Criteria criteria) throws DataException;

    <T> EntryQuery<T> query(Class<T> cls) throws DataException;

    Cursor rawQuery(String sql) throws DataException;

    void save(Object obj, String... strArr) throws DataException;

    void update(Object obj) throws DataException;

    public interface OpenListener {
        public void onOpen(DatabaseClient db);
    }

    public interface UpdateListener {
        public void onUpdate(DatabaseClient db, EntityTable<?> entityTable);
    }

    public interface UpgradeListener {
        public void onUpgrade(DatabaseClient db, int oldVersion, int newVersion);
    }


    /**
     * Identity is the name plus the file only, so two configs that differ just in version, enabled
     * flag or listeners compare equal and hash alike.
     */
    public static class DatabaseConfig {
        private File file;
        /**
         * Starts at 1; setVersion stores any int without checking it.
         */
        private int version = 1;
        private boolean enabled = true;
        private String name = "teddy_update.db";
        private OpenListener openListener;
        private UpgradeListener upgradeListener;
        private UpdateListener updateListener;

        /**
         * A null or empty name is ignored and the current one is kept, so name is never null,
         * which equals and hashCode rely on when they call methods on it.
         */
        public DatabaseConfig setName(String name) {
            if (TextUtils.isEmpty(name)) {
                return this;
            }
            this.name = name;
            return this;
        }

        public String getName() {
            return this.name;
        }

        public int getVersion() {
            return this.version;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public OpenListener getOpenListener() {
            return this.openListener;
        }

        public UpgradeListener getUpgradeListener() {
            return this.upgradeListener;
        }

        public UpdateListener getUpdateListener() {
            return this.updateListener;
        }

        public DatabaseConfig setVersion(int version) {
            this.version = version;
            return this;
        }

        public DatabaseConfig setOpenListener(OpenListener openListener) {
            this.openListener = openListener;
            return this;
        }

        public DatabaseConfig setUpgradeListener(UpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
            return this;
        }

        public File getFile() {
            return this.file;
        }

        @Override
        public String toString() {
            // With no file set this prints a literal null prefix, for example null/teddy_update.db
            // for the defaults.
            return this.file + "/" + this.name;
        }

        @Override
        public int hashCode() {
            // A null file contributes 0, so the defaults hash to the name's hash times 31.
            return ((this.name.hashCode() * 31) + (this.file != null ? this.file.hashCode() : 0));
        }

        @Override
        public boolean equals(Object obj) {
            boolean equals;
            if (this == obj) {
                equals = true;
            } else if (obj == null || DatabaseConfig.class != obj.getClass()) {
                equals = false;
            } else {
                DatabaseConfig databaseConfig = (DatabaseConfig) obj;
                // Names are compared first; files are then compared, with a null file equal only
                // to another null file.
                if (!this.name.equals(databaseConfig.name)) {
                    equals = false;
                } else if (this.file == null) {
                    equals = databaseConfig.file == null;
                } else {
                    equals = this.file.equals(databaseConfig.file);
                }
            }
            return equals;
        }
    }
}
