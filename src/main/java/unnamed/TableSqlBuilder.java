package unnamed;

/** CREATE TABLE statement of an entity table. */
public final class TableSqlBuilder {
    private TableSqlBuilder() {
    }

    public static String buildCreateSql(EntityTable<?> table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(table.getTableName()).append("\" (");
        boolean first = true;
        for (ColumnInfo column : table.getColumns().values()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(column.getColumnName()).append("\" ").append(column.getColumnType());
            if (column.isId()) {
                sql.append(column.isAutoGen() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            String property = column.getProperty();
            if (property != null && !property.isEmpty()) {
                sql.append(' ').append(property);
            }
        }
        return sql.append(')').toString();
    }
}
