/*
 * Handles a schema version change by dropping every table, whatever the old and new versions, and
 * logs a failure instead of rethrowing it.
 */
package unnamed;

/** 数据库升级监听器 */
final class DatabaseCallback implements DatabaseClient.UpgradeListener {

	@Override
	public void onUpgrade(DatabaseClient db, int oldVersion, int newVersion) {
		try {
			db.dropAllTables();
		} catch (DataException DataException) {
			DebugLog.error(DatabaseCallback.class.getName(), "exception", DataException);
		}
	}
}
