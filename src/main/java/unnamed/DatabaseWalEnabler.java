package unnamed;

/** Enables write-ahead logging on the client's database. */
final class DatabaseWalEnabler implements DatabaseClient.OpenListener {

  @Override
  public void onOpen(DatabaseClient db) {
    // Called when the client opens; turns on write-ahead logging for the underlying database.
    db.getDatabase().enableWriteAheadLogging();
  }
}
