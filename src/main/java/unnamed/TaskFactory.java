package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.keyvalue.KeyValue;

/**
 * Opens the database of a DatabaseConfig (one client per config): the file is the config's file,
 * else the app's database directory. On open the version is brought to the config's (upgrade
 * listener, or dropping all tables when there is none) and the open listener runs.
 */
public final class TaskFactory {
    private static final Map<DatabaseClient.DatabaseConfig, SqliteClient> CLIENTS =
            new HashMap<DatabaseClient.DatabaseConfig, SqliteClient>();

    private TaskFactory() {
    }

    public static synchronized DatabaseClient create(DatabaseClient.DatabaseConfig config) {
        if (config == null) {
            config = new DatabaseClient.DatabaseConfig();
        }
        SqliteClient client = CLIENTS.get(config);
        if (client == null) {
            client = new SqliteClient(config);
            CLIENTS.put(config, client);
        }
        return client;
    }

    /** The client over one SQLiteDatabase. */
    static final class SqliteClient extends AbstractDatabase {
        private final DatabaseClient.DatabaseConfig config;
        private final SQLiteDatabase database;

        SqliteClient(DatabaseClient.DatabaseConfig config) {
            this.config = config;
            this.database = open(config);
            int oldVersion = database.getVersion();
            int newVersion = config.getVersion();
            if (oldVersion != newVersion) {
                if (oldVersion != 0) {
                    DatabaseClient.UpgradeListener listener = config.getUpgradeListener();
                    if (listener != null) {
                        listener.onUpgrade(this, oldVersion, newVersion);
                    } else {
                        try {
                            dropAllTables();
                        } catch (DataException e) {
                            DebugLog.error(TaskFactory.class.getName(), "exception", e);
                        }
                    }
                }
                database.setVersion(newVersion);
            }
            if (config.getOpenListener() != null) {
                config.getOpenListener().onOpen(this);
            }
        }

        private static SQLiteDatabase open(DatabaseClient.DatabaseConfig config) {
            File file;
            if (config.getFile() != null) {
                config.getFile().mkdirs();
                file = new File(config.getFile(), config.getName());
            } else {
                Context context = AppEnv.getAppContext();
                file = context.getDatabasePath(config.getName());
                file.getParentFile().mkdirs();
            }
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        }

        @Override
        public DatabaseConfig getConfig() {
            return config;
        }

        @Override
        public SQLiteDatabase getDatabase() {
            return database;
        }

        @Override
        public void beginTransaction() throws DataException {
            try {
                database.beginTransaction();
            } catch (Throwable e) {
                throw new DataException(e);
            }
        }

        @Override
        public void execSql(String sql) throws DataException {
            try {
                database.execSQL(sql);
            } catch (Throwable e) {
                throw new DataException(e);
            }
        }

        @Override
        public void execute(ParameterizedQuery query) throws DataException {
            executeUpdate(query);
        }

        private int executeUpdate(ParameterizedQuery query) throws DataException {
            SQLiteStatement statement = null;
            try {
                statement = query.prepare(database);
                return statement.executeUpdateDelete();
            } catch (Throwable e) {
                throw new DataException(e);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }

        @Override
        public Cursor rawQuery(String sql) throws DataException {
            try {
                return database.rawQuery(sql, null);
            } catch (Throwable e) {
                throw new DataException(e);
            }
        }

        @Override
        public <T> EntryQuery<T> query(Class<T> cls) throws DataException {
            return new EntryQuery<T>(getTable(cls));
        }

        @Override
        public <T> List<T> queryAll(Class<T> cls) throws DataException {
            return query(cls).findAll();
        }

        @Override
        public <T> T queryOne(Class<T> cls, Criteria criteria) throws DataException {
            List<T> list = query(cls).where(criteria).limit(1).findAll();
            return list.isEmpty() ? null : list.get(0);
        }

        @Override
        public int count(Class<?> cls, Criteria criteria) throws DataException {
            return (int) query(cls).where(criteria).count();
        }

        @Override
        public void insert(Object entity) throws DataException {
            write("INSERT", entity, null);
        }

        /**
         * Inserts, or replaces the row that has the same key or unique columns; with columns given,
         * a row with the same key has only those columns updated.
         */
        @Override
        public void save(Object entity, String... columns) throws DataException {
            EntityTable<?> table = getTable(entity.getClass());
            ColumnInfo id = table.getPrimaryColumn();
            if (columns != null && columns.length > 0 && id != null && table.tableExists()) {
                ParameterizedQuery query = new ParameterizedQuery();
                Object idValue = id.getConvertedValue(entity);
                StringBuilder set = new StringBuilder().append('"').append(id.getColumnName()).append("\" = ?");
                query.addParameter(new KeyValue(id.getColumnName(), idValue));
                for (ColumnInfo column : table.getColumns().values()) {
                    if (column != id && contains(columns, column.getColumnName())) {
                        set.append(", \"").append(column.getColumnName()).append("\" = ?");
                        query.addParameter(new KeyValue(column.getColumnName(), column.getConvertedValue(entity)));
                    }
                }
                query.addParameter(new KeyValue(id.getColumnName(), idValue));
                query.setSql("UPDATE \"" + table.getTableName() + "\" SET " + set + " WHERE \"" + id.getColumnName() + "\" = ?");
                if (executeUpdate(query) > 0) {
                    return;
                }
            }
            write("INSERT OR REPLACE", entity, columns);
        }

        private void write(String verb, Object entity, String[] only) throws DataException {
            EntityTable<?> table = getTable(entity.getClass());
            ensureTableCreated(table);
            List<ColumnInfo> written = new ArrayList<ColumnInfo>();
            ParameterizedQuery query = new ParameterizedQuery();
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (ColumnInfo column : table.getColumns().values()) {
                if (only != null && only.length > 0 && !column.isId() && !contains(only, column.getColumnName())) {
                    continue;
                }
                Object value = column.getConvertedValue(entity);
                if (column.isAutoGen() && value == null) {
                    continue;
                }
                names.append(names.length() > 0 ? ", " : "").append('"').append(column.getColumnName()).append('"');
                marks.append(marks.length() > 0 ? ", ?" : "?");
                query.addParameter(new KeyValue(column.getColumnName(), value));
                written.add(column);
            }
            query.setSql(verb + " INTO \"" + table.getTableName() + "\" (" + names + ") VALUES (" + marks + ")");
            SQLiteStatement statement = null;
            try {
                statement = query.prepare(database);
                long rowId = statement.executeInsert();
                ColumnInfo id = table.getPrimaryColumn();
                if (id != null && id.isAutoGen() && !written.contains(id) && rowId >= 0) {
                    id.setLongValue(entity, rowId);
                }
            } catch (Throwable e) {
                throw new DataException(e);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }

        @Override
        public void update(Object entity) throws DataException {
            EntityTable<?> table = getTable(entity.getClass());
            ColumnInfo id = requireId(table);
            ParameterizedQuery query = new ParameterizedQuery();
            StringBuilder set = new StringBuilder();
            for (ColumnInfo column : table.getColumns().values()) {
                if (column != id) {
                    set.append(set.length() > 0 ? ", " : "").append('"').append(column.getColumnName()).append("\" = ?");
                    query.addParameter(new KeyValue(column.getColumnName(), column.getConvertedValue(entity)));
                }
            }
            if (set.length() == 0 || !table.tableExists()) {
                return;
            }
            query.addParameter(new KeyValue(id.getColumnName(), id.getConvertedValue(entity)));
            query.setSql("UPDATE \"" + table.getTableName() + "\" SET " + set + " WHERE \"" + id.getColumnName() + "\" = ?");
            executeUpdate(query);
        }

        @Override
        public void delete(Object entity) throws DataException {
            EntityTable<?> table = getTable(entity.getClass());
            ColumnInfo id = requireId(table);
            delete(entity.getClass(), Criteria.create(id.getColumnName(), "=", id.getValue(entity)));
        }

        @Override
        public int delete(Class<?> cls, Criteria criteria) throws DataException {
            EntityTable<?> table = getTable(cls);
            if (!table.tableExists()) {
                return 0;
            }
            ParameterizedQuery query = new ParameterizedQuery("DELETE FROM \"" + table.getTableName() + "\""
                    + (criteria == null || criteria.isEmpty() ? "" : " WHERE " + criteria.getSql()));
            if (criteria != null) {
                for (Object arg : criteria.getArgs()) {
                    query.addParameter(new KeyValue(null, arg));
                }
            }
            return executeUpdate(query);
        }

        @Override
        public void deleteAll(List<?> entities) throws DataException {
            for (Object entity : entities) {
                delete(entity);
            }
        }

        @Override
        public void deleteAll(Class<?> cls) throws DataException {
            delete(cls, null);
        }

        @Override
        public void dropTable(Class<?> cls) throws DataException {
            EntityTable<?> table = getTable(cls);
            execSql("DROP TABLE IF EXISTS \"" + table.getTableName() + "\"");
            table.setCreated(false);
        }

        @Override
        public void close() throws IOException {
            synchronized (TaskFactory.class) {
                CLIENTS.remove(config);
            }
            database.close();
        }

        private static ColumnInfo requireId(EntityTable<?> table) throws DataException {
            if (table.getPrimaryColumn() == null) {
                throw new DataException("no id column in " + table);
            }
            return table.getPrimaryColumn();
        }

        private static boolean contains(String[] names, String name) {
            for (String n : names) {
                if (name.equals(n)) {
                    return true;
                }
            }
            return false;
        }
    }
}
