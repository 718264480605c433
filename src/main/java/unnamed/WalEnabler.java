/*
 * Open listener that enables write-ahead logging on the database of each client passed to onOpen.
 */
package unnamed;

class WalEnabler
  implements DatabaseClient.OpenListener
{
  WalEnabler(UpdateDatabase provider) {}

  @Override
  public void onOpen(DatabaseClient db)
  {
    db.getDatabase().enableWriteAheadLogging();
  }
}
