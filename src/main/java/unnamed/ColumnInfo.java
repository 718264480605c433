/*
 * Binds one annotated entity field to an sqlite column. The constructor resolves the column name,
 * the id and auto-generation flags, a type converter and optional getter and setter. Each read or
 * write then uses the accessor method if one was found, and falls back to direct field access
 * otherwise. Rows come in from a Cursor through the converter, and getConvertedValue prepares
 * values for storage. Reflection failures are logged and swallowed rather than thrown.
 */
package unnamed;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import sdk.sms.core.base.common.storage.orm.annotation.Column;

/**
 * Describes the mapping between a field in an entity class and an sqlite column.
 */
public final class ColumnInfo {

	private static final String TAG = "o5";

	protected final Field field;
	protected final String columnName;
	private final String property;
	private final boolean id;
	private final boolean autoGen;
	protected final ColumnConverter converter;
	protected final Method getterMethod;
	protected final Method setterMethod;

	public ColumnInfo(Class<?> clazz, Field field,
			Column column) {
		// Making the field accessible lets the field.get and field.set fallbacks work on private
		// fields.
		field.setAccessible(true);
		this.field = field;
		this.columnName = column.name();
		this.property = column.property();
		this.id = column.isId();
		Class<?> fieldType = field.getType();
		// Auto-generation is honoured only when the column is the id, the annotation asks for it,
		// and ReflectUtils reports an integral field type.
		this.autoGen = id && column.autoGen()
				&& ReflectUtils.isIntegral(fieldType);
		this.converter = ConverterFactory.getConverter(fieldType);

		getterMethod = ReflectUtils.findGetter(clazz, field);
		if (getterMethod != null && !getterMethod.isAccessible()) {
			getterMethod.setAccessible(true);
		}

		setterMethod = ReflectUtils.findSetter(clazz, field);
		if (setterMethod != null && !setterMethod.isAccessible()) {
			setterMethod.setAccessible(true);
		}

	}

	public void readFromCursor(Object entity, Cursor cursor, int index) {
		Object value = converter.readRow(cursor, index);

		// A null from the converter leaves the entity's current field value untouched.
		if (value == null) {
			return;
		}

		if (setterMethod != null) {
			try {
				setterMethod.invoke(entity, value);
			} catch (Throwable e) {
				DebugLog.error(TAG, "exception", e);
			}
		} else {
			try {
				field.set(entity, value);
			} catch (Throwable e) {
				DebugLog.error(TAG, "exception", e);
			}
		}
	}

	public Object getValue(Object entity) {
		if (entity != null) {
			if (getterMethod != null) {
				try {
					return getterMethod.invoke(entity);
				} catch (Throwable e) {
					DebugLog.error(TAG, "exception", e);
				}
			} else {
				try {
					return field.get(entity);
				} catch (Throwable e) {
					DebugLog.error(TAG, "exception", e);
				}
			}
		}
		// A null entity and a reflection failure both give null here, so callers cannot tell them
		// apart from a stored null.
		return null;
	}

	public boolean isId() {
		return id;
	}

	public boolean isAutoGen() {
		return autoGen;
	}

	public ColumnType getColumnType() {
		return converter.getSchema();
	}

	@Override
	public String toString() {
		return columnName;
	}

	public String getProperty() {
		return property;
	}

	public Object getConvertedValue(Object entity) {
		Object value = getValue(entity);

		// 自增主键为 0 时视为未赋值
		if (autoGen
				&& (value == null || value.equals(0l) || value.equals(0))) {
			return null;
		}

		return converter.toValues(value);
	}

	/**
	 * Reflection does not narrow a Long into an int field, so for int fields the value is cast
	 * first. Values outside int range wrap on that cast: 2147483648 becomes -2147483648.
	 */
	public void setLongValue(Object entity, long value) {
		Number number = value;
		if (ReflectUtils.isIntType(field.getType())) {
			number = (int) value;
		}

		if (setterMethod != null) {
			try {
				setterMethod.invoke(entity, number);
			} catch (Throwable e) {
				DebugLog.error(TAG, "exception", e);
			}
		} else {
			try {
				field.set(entity, number);
			} catch (Throwable e) {
				DebugLog.error(TAG, "exception", e);
			}
		}
	}

	public String getColumnName() {
		return columnName;
	}
}
