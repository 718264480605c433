package unnamed;

/** Storage class of a column. */
public enum ColumnType {
    INTEGER, REAL, TEXT, BLOB
}
