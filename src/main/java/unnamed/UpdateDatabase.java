/*
 * Keeps one process-wide store of path-to-id records. The lazily created singleton configures
 * database version 1 with an open listener and a table-dropping upgrade listener, then builds the
 * client; the query and save methods log DataException and return a fallback instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import lib.update.core.data.store.model.entity.PathRecord;

/** 更新数据库 */
public class UpdateDatabase {

	static final String TAG = "t0";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile UpdateDatabase instance;
	private final DatabaseClient database;
	private final DatabaseClient.DatabaseConfig config;

	private UpdateDatabase() {
		DatabaseClient.DatabaseConfig databaseConfig = new DatabaseClient.DatabaseConfig();
		databaseConfig.setVersion(1);
		databaseConfig.setName("teddy_update.db");
		databaseConfig.setOpenListener(new WalEnabler(this));
		databaseConfig.setUpgradeListener(new DropTablesCallback());
		config = databaseConfig;
		database = buildDatabase(config) ;
	}

	public static UpdateDatabase getInstance() {
		// The field is read once into a local on the fast path, and checked again inside the lock
		// so only one instance is created.
		UpdateDatabase inst = instance;
		if (inst == null) {
			synchronized (UpdateDatabase.class) {
				inst = instance;
				if (inst == null) {
					instance = inst = new UpdateDatabase();
				}
			}
		}
		return inst;
	}

	/** 根据路径查询 */
	public int queryPathId(String path) {
		try {
			return database.delete(PathRecord.class, Criteria.create("path", "=", path));
		} catch (DataException DataException) {
			DebugLog.error(TAG, "exception", DataException);
			// A DataException is logged and reported as Integer.MIN_VALUE.
			return Integer.MIN_VALUE;
		}
	}

	/** 保存地址 */
	public void savePath(String path, String id) {
		try {
			PathRecord a = new PathRecord();
			a.setId(id);
			a.setPath(path);
			PathRecord bean = findByPath(path);
			// Inserts only when no record with this path exists or the found one has an empty
			// path, so savePath("/a","1") then savePath("/a","2") keeps id "1".
			if (bean == null || TextUtils.isEmpty(bean.getPath())) {
				database.insert(a);
			}
		} catch (DataException DataException) {
			DebugLog.error(TAG, "exception", DataException);
		}
	}

	/** 根据路径查找 */
	public PathRecord findByPath(String name) {
		try {
			return database.queryOne(PathRecord.class, Criteria.create("path", "=", name));
		} catch (DataException DataException) {
			DebugLog.error(TAG, "exception", DataException);
		}
		return null;
	}


	public DatabaseClient buildDatabase(DatabaseClient.DatabaseConfig databaseConfig) {
		return TaskFactory.create(databaseConfig);
	}

}
