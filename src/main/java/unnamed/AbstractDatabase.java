/*
 * Keeps one EntityTable per entity class in a cache and creates each table's SQL table when asked.
 * getTable builds and caches the table object under the cache lock. ensureTableCreated runs the
 * create SQL and any follow-up SQL, then marks the table created and notifies the configured
 * update listener. dropAllTables drops each table in sqlite_master except sqlite_sequence, then
 * clears the created flags and empties the cache, so later getTable calls build new table objects.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The class containing the necessary creating the table,
 */
public abstract class AbstractDatabase implements DatabaseClient {
	private static final String TAG = AbstractDatabase.class.getName();

	private final HashMap<Class<?>, EntityTable<?>> tableCache = new HashMap<Class<?>, EntityTable<?>>();
	/**
	 * check the existence of the table, if not , then create it
	 * 
	 * @param table
	 * @throws DataException
	 */
	protected void ensureTableCreated(EntityTable<?> table) throws DataException{
		if (!table.tableExists()) {
			// Double-checked locking: the lock is the table's runtime class, which all tables of
			// that class share. The second tableExists check stops two threads that both passed
			// the first check from creating the table twice.
			synchronized (table.getClass()) {
				if (!table.tableExists()) {
					String sql = TableSqlBuilder.buildCreateSql(table);
					execSql(sql);

					String sqlAfter = table.getOnCreatedSql();
					if (!TextUtils.isEmpty(sqlAfter)) {
						execSql(sqlAfter);
					}
					// Set only after both statements succeed. An exception from execSql skips this
					// flag and the listener.
					table.setCreated(true);

					final UpdateListener updateListener = getConfig()
							.getUpdateListener();
					if (updateListener != null) {
						updateListener.onUpdate(this, table);
					}
				}
			}
		}
	}

	/**
	 * drop all the tables
	 * 
	 * @throws DataException
	 */
	@Override
	public void dropAllTables() throws DataException{
		Cursor cursor = rawQuery("SELECT name FROM sqlite_master WHERE "
				+ "type='table' AND name<>'sqlite_sequence'");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					try {
						// A failed drop is logged and the loop goes on to the next table. A null
						// cursor leaves both the tables and the cache untouched.
						execSql("DROP TABLE " + cursor.getString(0));
					} catch (Throwable e) {
						DebugLog.error(TAG, "exception", e);
					}
				}
				synchronized (tableCache) {
					for (EntityTable<?> table : tableCache.values()) {
						table.setCreated(false);
					}
					tableCache.clear();
				}
			} catch (Throwable e) {
				throw new DataException(e);
			} finally {
				IoUtils.closeQuietly(cursor);
			}
		}
	}

	/**
	 * get the table of the param 'clazz'
	 * 
	 * @param clazz
	 * @throws DataException 
	 */
	@SuppressWarnings("unchecked")
	public <T> EntityTable<T> getTable(Class<T> clazz) throws DataException {
		synchronized (tableCache) {
			EntityTable<T> table;
			table = (EntityTable<T>) tableCache.get(clazz);
			if (table == null) {
				try {
					table = new EntityTable<T>(this, clazz);
				} catch (Throwable e) {
					throw new DataException(e);
				}
				tableCache.put(clazz, table);
			}
			return table;
		}
	}
}
