/*
 * Gives read-only access to a local SQLite database holding card patterns (table service) and
 * placeholder values (table knowledge_point), and lets a new database file be swapped in. A
 * service query decrypts each row's regex and then replaces its {tN} placeholders through a nested
 * wildcard query. A swap renames a temporary file over the database. While a query runs, the swap
 * is deferred through the querying, replacing and pendingReplace flags and retried when the
 * outermost query ends. A temporary file still present at construction is applied right away.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.calrorix.android.contacts.common.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sms.log.Logger;

public class SmsServiceDatabase {
    private static final String TAG = "v7";
    /**
     * Cleared only after a rename succeeds, so a failed swap is tried again after later queries.
     */
    private boolean pendingReplace = false;
    /**
     * True only inside replaceDatabase; queries that see it return null instead of using the
     * closed handle.
     */
    private boolean replacing = false;
    /**
     * True while a public query runs, including the nested wildcard lookup; setPendingReplace
     * reads it to defer the swap.
     */
    private boolean querying = false;
    private Context context;
    /**
     * Opened lazily and closed by replaceDatabase, so the next access opens the new file.
     */
    private SQLiteDatabase database;
    private String dbName;
    private String tempDbName;

    public SmsServiceDatabase(Context context, String dbName, String tempDbName) {
        this.context = context;
        this.dbName = dbName;
        this.tempDbName = tempDbName;
        // Must run after the names are set, because it finds the temp file through tempDbName.
        this.recoverTempDb();
    }

    /**
     * Example: the regex "a{t1}b", where {t1} maps to "x", becomes "axb". A placeholder missing
     * from the table, or a null map during a replace, leaves the text unchanged.
     */
    private String applyWildcards(String s) {
        Set patterns = extractPlaceholders(s);
        if (patterns == null) {
            return s;
        } else {
            Map wildcards = this.queryWildcards(patterns);
            if (wildcards != null && wildcards.size() != 0) {
                Iterator it = wildcards.entrySet().iterator();

                while(it.hasNext()) {
                    Entry entry = (Entry)it.next();
                    // String.replace substitutes every occurrence of the placeholder, not just the
                    // first.
                    s = s.replace((CharSequence)entry.getKey(), (CharSequence)entry.getValue());
                }

                patterns.clear();
                return s;
            } else {
                return s;
            }
        }
    }

    private void recoverTempDb() {
        File tempDb = new File(this.context.getFilesDir(), this.getTempDbName());
        // A leftover temp file means an earlier swap never finished, so it is applied before the
        // first query.
        if (tempDb.exists()) {
            this.replaceDatabase();
        }

    }

    private SQLiteDatabase getDatabase() {
        // Reopens after replaceDatabase closed the old handle; flag 1 opens the file read-only.
        if (this.database == null || !this.database.isOpen()) {
            File db = new File(this.context.getFilesDir(), this.getDbName());
            this.database = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, 1);
        }
        return this.database;
    }

    private void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }

    }

    private void replaceIfPending() {
        // pendingReplace stays true when the rename fails or no temp file exists.
        if (this.pendingReplace && this.replaceDatabase()) {
            this.pendingReplace = false;
        }
    }

    private boolean replaceDatabase() {
        Log.d("SmsCorerDB", "replaceDatabase");
        // The open handle must be closed before the file beneath it is renamed over.
        this.closeDatabase();
        this.replacing = true;
        File tempDb = new File(this.context.getFilesDir(), this.getTempDbName());
        boolean result = false;
        if (tempDb.exists()) {
            File db = new File(this.context.getFilesDir(), this.getDbName());
            result = tempDb.renameTo(db);
        }

        this.replacing = false;
        return result;
    }

    /**
     * Returns null during a replace. Otherwise it returns a list, which is empty for empty ids or
     * a failed query.
     */
    public synchronized List<CardPattern> queryServicesByIds(List<String> ids) {
        if (this.replacing) {
            return null;
        } else {
            this.querying = true;
            Cursor cursor = this.buildServiceQuery(ids);
            List result = this.readServices(cursor, true);
            this.closeCursor(cursor);
            this.querying = false;
            // Runs after the cursor is closed, so a deferred swap never removes the file under an
            // open cursor.
            this.replaceIfPending();
            return result;
        }
    }

    private CardPattern readService(Cursor cursor, boolean decrypt) {
        CardPattern pattern = new CardPattern();
        String sb = cursor.getString(cursor.getColumnIndex("b_id"));
        try {
            // A non-numeric b_id is logged and stored as 0 rather than dropping the row.
            pattern.id = Integer.parseInt(sb);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Parse Int Error, origin string is" + sb);
            pattern.id = 0;
        }

        pattern.regex = cursor.getString(cursor.getColumnIndex("b_regex"));
        if (decrypt) {
            // Decryption comes first, then substitution; this re-enters queryWildcards while the
            // service cursor is still open.
            pattern.regex = applyWildcards(CryptoUtil.decryptString(pattern.regex, CommonConstants.key));
        }

        pattern.number = cursor.getString(cursor.getColumnIndex("b_number"));
        pattern.jsonString = cursor.getString(cursor.getColumnIndex("b_json_string"));
        pattern.keys = cursor.getString(cursor.getColumnIndex("b_keys"));
        pattern.type = cursor.getString(cursor.getColumnIndex("b_type"));
        pattern.showType = cursor.getInt(cursor.getColumnIndex("b_show_type"));
        pattern.cardTitle = cursor.getString(cursor.getColumnIndex("b_card_title"));
        pattern.cardSubtitle = cursor.getString(cursor.getColumnIndex("b_card_subtitle"));
        return pattern;
    }

    private Cursor buildServiceQuery(List<String> ids) {
        Cursor cursor = null;
        if (ids != null && ids.size() != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("b_id");
            sb.append(" in (");
            String[] serviceArr = ids.toArray(new String[ids.size()]);
            StringBuilder builder = new StringBuilder();
            List<String> args = new ArrayList<>();

            for (int i = 0; i < serviceArr.length; ++i) {
                // builder collects the comma-joined ids for the ordering clause, while sb gets one
                // bound "?" per id.
                builder.append(serviceArr[i]);
                sb.append("?");
                args.add(serviceArr[i]);
                if (i != serviceArr.length - 1) {
                    builder.append(",");
                    sb.append(",");
                }
            }

            sb.append(")");
            // INSTR sorts the rows by where each id sits in the joined list. For ids 12 and 7 the
            // list is "12,7", which gives positions 1 and 4, so row 12 comes first. Below API 21,
            // SQLite decides the order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sb.append(" ORDER BY INSTR ( ?, ");
                sb.append("b_id");
                sb.append(")");
                args.add(builder.toString());
            }

            String querySql = "SELECT * FROM service WHERE " + sb.toString();

            try {
                // Errors are printed and leave the cursor null, which readServices treats as no
                // rows.
                cursor = this.getDatabase().rawQuery(querySql, args.toArray(new String[args.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cursor;
    }

    /**
     * Walks from the first row to the last and returns an empty list, never null. Closing the
     * cursor is left to the caller.
     */
    public List<CardPattern> readServices(Cursor cursor, boolean decrypt) {
        List cards = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                CardPattern card = this.readService(cursor, decrypt);
                cards.add(card);
                cursor.moveToNext();
            }

        }
        return cards;
    }

    public synchronized Map<String, String> queryWildcards(Set<String> wildcards) {
        if (this.replacing) {
            return null;
        } else {
            // Remembers whether this call is nested in a service query, so that it restores the
            // flag rather than clearing it and leaves the swap to the outer call, whose cursor is
            // still open.
            boolean outerQuery = this.querying;
            this.querying = true;
            Cursor cursor = this.queryKeyValues(wildcards, "b_wildcard", "knowledge_point");
            Map result = this.readWildcardMap(cursor, true);
            this.closeCursor(cursor);
            this.querying = outerQuery;
            if (!outerQuery) {
                this.replaceIfPending();
            }
            return result;
        }
    }

    //作用是解析字符串中有多少个{}
    private static Set<String> extractPlaceholders(String s) {
        HashSet<String> set = new HashSet<>();

        // Matches "{t" followed by digits and "}": "{t12}" matches, "{x}" does not. Repeated
        // placeholders collapse in the set.
        Pattern pattern = Pattern.compile("\\{t\\d+\\}");
        Matcher matcher = pattern.matcher(s);

        while(matcher.find()) {
            String placeholder = matcher.group(0);
            if (placeholder != null) {
                set.add(placeholder);
            }
        }

        // Returning null instead of an empty set lets applyWildcards skip the database lookup.
        if (set.size() <= 0) {
            return null;
        }
        return set;
    }

    /**
     * The query methods and setPendingReplace are synchronized on this instance.
     */
    public synchronized CardPattern queryServiceById(int id) {
        // Works like queryServicesByIds, but the int id is written straight into the SQL. Returns
        // null when no row matches.
        if (this.replacing) {
            return null;
        } else {
            this.querying = true;
            CardPattern card = null;
            Cursor cursor = this.queryServiceIds(new int[]{id});
            List cards = this.readServices(cursor, true);
            if (cards != null && cards.size() > 0) {
                card = (CardPattern) cards.get(0);
            }

            this.closeCursor(cursor);
            this.querying = false;
            this.replaceIfPending();
            return card;
        }
    }

    protected String getTempDbName() {
        return this.tempDbName;
    }

    public Map<String, String> readWildcardMap(Cursor cursor, boolean decrypt) {
        Map<String, String> map = new HashMap();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                // A duplicate wildcard keeps the value from the last row read.
                String wildcard = cursor.getString(cursor.getColumnIndex("b_wildcard"));
                String keyword = cursor.getString(cursor.getColumnIndex("b_knowledge_point"));
                if (decrypt) {
                    keyword = CryptoUtil.decryptString(keyword, CommonConstants.key);
                }

                map.put(wildcard, keyword);
                cursor.moveToNext();
            }

        }
        return map;
    }

    private Cursor queryKeyValues(Set<String> keys, String queryColumn, String queryTable) {
        Cursor cursor = null;
        if (keys != null && keys.size() != 0) {
            // A missing table yields a null cursor and an empty map, so placeholders stay as they
            // are.
            if (!this.tableExists(queryTable)) {
                return null;
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(queryColumn).append(" in (");
                // Each key is bound to its own "?" instead of being pasted into the SQL.
                String[] keysArray = keys.toArray(new String[keys.size()]);
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < keysArray.length; ++i) {
                    builder.append("?");
                    if (i != keysArray.length - 1) {
                        builder.append(",");
                    }
                }

                sb.append(builder).append(")");
                String querySql = "SELECT * FROM " + queryTable + " WHERE " + sb.toString();

                try {
                    cursor = this.getDatabase().rawQuery(querySql, keysArray);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                return cursor;
            }
        } else {
            return null;
        }
    }

    private Cursor queryServiceIds(int[] ids) {
        Cursor cursor = null;
        if (ids != null && ids.length != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("b_id");
            sb.append(" in (");
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < ids.length; ++i) {
                // The int ids are inlined both in the IN list and in the quoted INSTR string, with
                // no bound arguments.
                builder.append(ids[i]);
                if (i != ids.length - 1) {
                    builder.append(",");
                }
            }

            sb.append(builder);
            sb.append(")");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sb.append(" ORDER BY INSTR ( '");
                sb.append(builder);
                sb.append("', ");
                sb.append("b_id");
                sb.append(")");
            }

            String querySql = "SELECT * FROM service WHERE " + sb.toString();

            try {
                cursor = this.getDatabase().rawQuery(querySql, null);
            } catch (Exception e) {
                // Stack traces are printed only when BuildConfig.supported is set.
                if (BuildConfig.supported) {
                    e.printStackTrace();
                }
            }
        }

        return cursor;
    }


    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public synchronized void setPendingReplace(boolean requestReplace) {
        // The flag is cleared once an immediate replace succeeds; otherwise the next finished
        // query tries the replace again.
        this.pendingReplace = requestReplace;
        // When a query holds the flag, that query's final replaceIfPending performs the swap
        // instead.
        if (!this.querying) {
            this.replaceIfPending();
        }
    }

    protected String getDbName() {
        return this.dbName;
    }

    public boolean tableExists(String tableName) {
        // Any schema object in sqlite_master with this name counts, not only tables.
        String sql = "select * from sqlite_master where name=?";
        Cursor cursor = this.getDatabase().rawQuery(sql, new String[]{tableName});
        boolean exists = false;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                exists = true;
            }

            this.closeCursor(cursor);
        }

        return exists;
    }
}
