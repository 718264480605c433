package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** SELECT on one entity table: conditions, order and limit; rows come back as entities. */
public final class EntryQuery<T> {
    private final EntityTable<T> table;
    private Criteria criteria = Criteria.empty();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    EntryQuery(EntityTable<T> table) {
        this.table = table;
    }

    public EntryQuery<T> where(String column, String op, Object value) {
        criteria = Criteria.create(column, op, value);
        return this;
    }

    public EntryQuery<T> where(Criteria criteria) {
        this.criteria = criteria != null ? criteria : Criteria.empty();
        return this;
    }

    public EntryQuery<T> and(String column, String op, Object value) {
        criteria.and(column, op, value);
        return this;
    }

    public EntryQuery<T> orderBy(String column, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", " : "").append('"').append(column).append('"')
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    public EntryQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Only the given columns, each row as column name to text. */
    public RowQuery select(String... columns) {
        return new RowQuery(columns);
    }

    public long count() throws DataException {
        if (!table.tableExists()) {
            return 0;
        }
        Cursor cursor = run("COUNT(*)");
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } catch (Throwable e) {
            throw new DataException(e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    public List<T> findAll() throws DataException {
        List<T> result = new ArrayList<T>();
        if (!table.tableExists()) {
            return result;
        }
        Cursor cursor = run("*");
        try {
            while (cursor.moveToNext()) {
                result.add(CursorMapper.fillEntity(table, cursor));
            }
        } catch (Throwable e) {
            throw new DataException(e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    private Cursor run(String what) throws DataException {
        StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM \"")
                .append(table.getTableName()).append('"');
        if (!criteria.isEmpty()) {
            sql.append(" WHERE ").append(criteria.getSql());
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        List<Object> args = criteria.getArgs();
        String[] bind = new String[args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = String.valueOf(args.get(i));
        }
        try {
            return table.getDatabase().getDatabase().rawQuery(sql.toString(), bind);
        } catch (Throwable e) {
            throw new DataException(e);
        }
    }

    /** The same query over some columns only. */
    public final class RowQuery {
        private final String columns;

        RowQuery(String[] names) {
            StringBuilder sb = new StringBuilder();
            for (String name : names) {
                sb.append(sb.length() > 0 ? ", " : "").append('"').append(name).append('"');
            }
            columns = sb.length() > 0 ? sb.toString() : "*";
        }

        public List<SettingsStore> findAll() throws DataException {
            List<SettingsStore> rows = new ArrayList<SettingsStore>();
            if (!table.tableExists()) {
                return rows;
            }
            Cursor cursor = run(columns);
            try {
                while (cursor.moveToNext()) {
                    rows.add(CursorMapper.toRowMap(cursor));
                }
            } catch (Throwable e) {
                throw new DataException(e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
            return rows;
        }
    }
}
