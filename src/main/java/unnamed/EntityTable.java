/*
 * Holds the mapping metadata for one entity class: table name, post-creation SQL, ordered column
 * map and primary-key column, all read once in the constructor from the @Table annotation and
 * ColumnParser. newInstance builds empty entities through the stored no-argument constructor.
 * tableExists checks SQLite's sqlite_master catalog and caches a positive result in the volatile
 * created flag, which later calls and other threads read instead of querying again.
 */
package unnamed;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

import lib.update.core.data.store.orm.meta.annotation.Table;

/** 功能:表 */
@SuppressWarnings("unchecked") public final class EntityTable<T> {

    /** 数据库工具 */
    private final DatabaseClient database;

    /** 表名 */
    private final String tableName;
    /** 创建表完成时的语句 */
    private final String onCreatedSql;


    /** 主键 */
    private ColumnInfo primaryColumn;

    /** 列映射 */
    private final LinkedHashMap<String, ColumnInfo> columns;

    /** 表对应的实体类对象 */
    private Class<T> entityClass;
    /** 默认的构造函数 */
    private Constructor<T> constructor;

    /** 表是否已经创建了 */
    private volatile boolean created;

    EntityTable(DatabaseClient database, Class<T> entityClass) throws NoSuchMethodException {
        this.database = database;
        this.entityClass = entityClass;
        // 设置表的默认构造函数
        constructor = entityClass.getConstructor();
        constructor.setAccessible(true);

        //设置其他的信息
        Table annotation = entityClass.getAnnotation(Table.class);
        tableName = annotation.name();
        onCreatedSql = annotation.onCreated();
        columns = ColumnParser.parseColumns(entityClass);
        for (ColumnInfo c : columns.values()) {
            if (c.isId()) {
                primaryColumn = c;
                break;
            }
        }
    }

    /** 功能:通过构造函数获取创建对象 */
    public T newInstance() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        return constructor.newInstance();
    }

    /** 表是否存在 */
    public boolean tableExists() throws DataException {
        // Only a true result is cached; once created is set, the catalog is not queried again
        // until setCreated(false) is called.
        if (isCreated())
            return true;
        Cursor cursor = database.rawQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='" + tableName + "'");
        if (cursor != null) {
            try {
                // COUNT(*) yields one row, so a count above zero means the table exists; any error
                // while reading is wrapped in DataException, and the cursor is closed either way.
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    setCreated(true);
                    return true;
                }
            } catch (Throwable e) {
                throw new DataException(e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        return false;
    }

    public DatabaseClient getDatabase() {
        return database;
    }

    public String getTableName() {
        return tableName;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public String getOnCreatedSql() {
        return onCreatedSql;
    }

    public ColumnInfo getPrimaryColumn() {
        return primaryColumn;
    }

    public LinkedHashMap<String, ColumnInfo> getColumns() {
        return columns;
    }

    public boolean isCreated() {
        return created;
    }

    @Override public String toString() {
        return tableName;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }
}
