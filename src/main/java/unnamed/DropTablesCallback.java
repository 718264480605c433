/*
 * On any schema version upgrade, drops all tables and logs a DataException instead of propagating
 * it.
 */
package unnamed;

final class DropTablesCallback implements DatabaseClient.UpgradeListener {

	@Override
	public void onUpgrade(DatabaseClient database, int oldVersion, int newVersion) {
		try {
			database.dropAllTables();
		} catch (DataException e) {
			DebugLog.error(DropTablesCallback.class.getName(), "exception", e);
		}
	}

}
