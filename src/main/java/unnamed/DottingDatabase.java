/*
 * Keeps a count per key in a single SQLite table, behind one helper object shared by the whole
 * process. record adds one to a key's count and creates the key's row at 1 on first use. queryAll
 * reads every key and count into a map, and deleteKeys removes a given set of keys. The table and
 * its index are created when the database is first opened, and the schema has only version 1.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.HashMap;

public class DottingDatabase extends SQLiteOpenHelper {

    private static volatile DottingDatabase instance;
    private static String TAG = DottingDatabase.class.getSimpleName();
    private static boolean DEBUG = false;

    private DottingDatabase(Context context) {
        // Opens the database file at schema version 1; because onUpgrade is empty, raising this
        // number would leave the existing table as it is.
        super(context, "acmedot.db", null, 1);
    }

    /**
     * Double-checked locking: the read outside the lock serves the common case, and the second
     * read inside the lock stops two threads that both saw null from each building a helper. The
     * volatile field makes sure no thread gets a partly built helper. The context from the first
     * call is the one kept, and later calls ignore theirs.
     */
    public static DottingDatabase getInstance(Context context) {
        DottingDatabase database = instance;
        if (null == database) {
            synchronized (DottingDatabase.class) {
                database = instance;
                if (null == database) {
                    instance = database = new DottingDatabase(context);
                }
            }
        }
        return database;
    }

    private static final String NAME_TABLE_DOT = "dot";
    private static final String NAME_COLUMN_KEY = "col_key";
    private static final String NAME_COLUMN_COUNT = "col_count";

    private static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
            .append(NAME_TABLE_DOT).append(" (").append(NAME_COLUMN_KEY).append(" VARCHAR(100) PRIMARY KEY, ")
            .append(NAME_COLUMN_COUNT).append(" INTEGER").append(");").toString();
    private static final String CREATE_INDEX_SQL = new StringBuilder().append("CREATE UNIQUE INDEX IF NOT EXISTS i_n_k on ")
            .append(NAME_TABLE_DOT).append(" (").append(NAME_COLUMN_KEY).append(");").toString();

    /**
     * Increments the count in place; the key is bound as the only parameter, so no SQL text is
     * built from it.
     */
    private static final String UPDATE_SQL = new StringBuilder().append("UPDATE ").append(NAME_TABLE_DOT)
            .append(" SET ").append(NAME_COLUMN_COUNT).append("=").append(NAME_COLUMN_COUNT).append("+1")
            .append(" WHERE ").append(NAME_COLUMN_KEY).append("=?").toString();

    /**
     * Counts one more for the key: UPDATE_SQL, or the key's first row (count 1) when it has none.
     */
    public synchronized void record(String key) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement update = db.compileStatement(UPDATE_SQL);
        update.bindString(1, key);
        // Zero changed rows means the key has no row yet. For example, the first record("a")
        // inserts a:1 and the second turns it into a:2. The method is synchronized so two callers
        // cannot both see zero and both insert the same primary key.
        if (update.executeUpdateDelete() == 0) {
            ContentValues values = new ContentValues();
            values.put(NAME_COLUMN_KEY, key);
            values.put(NAME_COLUMN_COUNT, 1);
            db.insert(NAME_TABLE_DOT, null, values);
        }
        update.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_INDEX_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public HashMap<String, Integer> queryAll() {
        SQLiteDatabase db = getWritableDatabase();
        if (null == db) {
            return null;
        }
        Cursor c = null;
        try {
            c = db.query(NAME_TABLE_DOT, new String[] { NAME_COLUMN_KEY, NAME_COLUMN_COUNT }, null, null, null, null, null);
            // An empty table returns null rather than an empty map, so callers must check for
            // null.
            if (null == c || !c.moveToFirst()) {
                return null;
            }
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            do {
                // Column indexes follow the projection above: 0 is the key and 1 is the count.
                map.put(c.getString(0), c.getInt(1));
            } while (c.moveToNext());
            return map;
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "Query all dotting data failed. e: " + e);
            }
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (c != null && !c.isClosed()) {
                try {
                    c.close();
                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e(TAG, "Close cursor failed. e: " + e);
                    }
                }
            }
        }
    }
    

    public boolean deleteKeys(String[] keys) {
        if (null == keys || keys.length <= 0) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (null == db) {
            return false;
        }
        // One placeholder per key. Three keys run the loop twice and give " in(?,?,?)", which is
        // appended to the key column; the array is bound to the placeholders in order.
        StringBuilder sb = new StringBuilder(" in(?");
        for (int i = 0; i < keys.length - 1; ++i) {
            sb.append(",?");
        }
        sb.append(")");

        db.delete(NAME_TABLE_DOT, NAME_COLUMN_KEY + sb.toString(), keys);
        // true only means the delete ran; it does not say how many rows matched.
        return true;
    }

}
