/*
 * ContentStore over one named table of a SQLiteOpenHelper database, mapping insert, delete, query
 * and update onto the writable database. Queries on the "num" table are widened with lookups from
 * related tables.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

public class SqliteTable implements ContentStore
{
    private final String tableName;
    private final SQLiteOpenHelper helper;
    public SqliteTable(SQLiteOpenHelper helper, String tableName) {
        this.helper = helper;
        this.tableName = tableName;
    }

    @Override
    public boolean insert(ContentValues contentValues) {
        if (this.helper != null) {
            // replace performs an insert-or-replace, so a row that conflicts on a unique key is
            // overwritten. A result of -1 signals failure.
            return this.helper.getWritableDatabase().replace(this.tableName, null, contentValues) != -1;
        } else {
            return false;
        }
    }

    @Override
    public int delete2(String whereClause, String[] whereArgs) {
        return this.helper.getWritableDatabase().delete(this.tableName, whereClause, whereArgs);
    }

    @Override
    public Cursor query2(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        String[] projection;
        // For "num", each row gains correlated subqueries keyed on phone. Columns {"phone"} become
        // four, and each added value is null when no related row exists. A null columns array
        // selects all columns with no extras.
        if (columns != null && this.tableName.equals("num")) {
            // The "num" table also pulls classify, name and msg from the related tables by phone
            int length = columns.length;
            String[] extended = Arrays.copyOf(columns, length + 3);
            extended[length] = "(SELECT classify FROM marker WHERE marker.phone=" + this.tableName + ".phone) AS classify";
            extended[length + 1] = "(SELECT name FROM corrector WHERE corrector.phone=" + this.tableName + ".phone) AS name";
            extended[length + 2] = "(SELECT data FROM ussd WHERE ussd.phone=" + this.tableName + ".phone) AS msg";
            projection = extended;
        } else {
            projection = columns;
        }
        return this.helper.getWritableDatabase().query(this.tableName, projection, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public int update2(ContentValues contentValues, String whereClause, String[] whereArgs) {
        int i = 0;
        if (this.helper == null) {
            return 0;
        }
        try {
            // Any exception from update is swallowed, so 0 means no matching rows, a null helper
            // or a failure.
            i = this.helper.getWritableDatabase().update(this.tableName, contentValues, whereClause, whereArgs);
        } catch (Exception e) {
        }
        return i;
    }
}
