/*
 * Holds an SQL string and its ordered parameters, and compiles them into a bound SQLiteStatement.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.keyvalue.KeyValue;

import java.util.ArrayList;
import java.util.List;

public final class ParameterizedQuery {
	private String sql;
	private List<KeyValue> parameters;
	
	public ParameterizedQuery() {
		
	}
	
	public void setSql(String sql) {
		this.sql = sql;
	}
	
	public ParameterizedQuery(String sql) {
		this.sql = sql;
	}
	
	public void addParameter(KeyValue parameter) {
		if(parameters == null) {
			parameters = new ArrayList<KeyValue>();
		}
		parameters.add(parameter);
	}
	
	/**
	 * When no list exists yet, the caller's list is adopted itself, so later addParameter calls
	 * append to that same list.
	 */
	public void addParameters(List<KeyValue> parameters) {
		if(this.parameters == null)
			this.parameters = parameters;
		else
			this.parameters.addAll(parameters);
	}
	
	public SQLiteStatement prepare(SQLiteDatabase db) {
		SQLiteStatement statement = db.compileStatement(sql);
		if (parameters != null) {
			// SQLite parameter indexes are 1-based. Example: three parameters bind to indexes 1, 2
			// and 3 from list positions 0, 1 and 2.
			for (int i = 1; i < parameters.size() + 1; ++i) {
				Object value = ReflectUtils.serialize(parameters.get(i - 1).value);
				if (value == null) {
					statement.bindNull(i);
				} else {
					// The column type is chosen by the converter registered for the serialized
					// value's class, and it decides which bind call is used.
					ColumnConverter convertObject = ConverterFactory.getConverter(value
							.getClass());
					ColumnType columnType = convertObject.getSchema();

					switch (columnType) {
					case INTEGER: {
						statement.bindLong(i, ((Number) value).longValue());
						break;
					}
					case REAL: {
						statement.bindDouble(i, ((Number) value).doubleValue());
						break;
					}
					case TEXT: {
						statement.bindString(i, value.toString());
						break;
					}
					case BLOB: {
						statement.bindBlob(i, (byte[]) value);
						break;
					}
					// Any other column type is bound as NULL.
					default: {
						statement.bindNull(i);
						break;
					}
					}
				}
			}
		}
		return statement;
	}
}
