/*
 * Holds a fixed column description built from a full argument list, copied from another
 * ColumnDefinition by fromDefinition, or made as a plain result column by of. Its getters return
 * the stored fields and override ColumnDefinition's defaults, so length, nullability, read-only
 * and hidden no longer come from schema attributes. Only getAttribute still consults a separate
 * attribute source.
 */
package ZenvoZo;

/** The description of a column of a table or a result (what ResultSetMetaData reports). */
public class ColumnInfo implements ColumnDefinition {
	private final int ordinal, sqlType, size, precision, scale;
	private final String catalog, schema, table, baseTable, name, label;
	private final boolean key, nullable, readOnly, autoIncrement, hidden;
	private final Object attributes;

	public ColumnInfo(int ordinal, String catalog, String schema, String table, String baseTable, String name,
			String label, int sqlType, int typeFlags, int size, int precision, int scale, boolean readOnly, boolean key,
			boolean autoIncrement, boolean searchable, boolean nullable, boolean hidden, boolean caseSensitive,
			Object defaultValue, Object attributes, Object extra) {
		this.ordinal = ordinal;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.name = name;
		this.label = label;
		this.sqlType = sqlType;
		this.size = size;
		this.precision = precision;
		this.scale = scale;
		this.key = key;
		this.nullable = nullable;
		this.baseTable = baseTable;
		this.readOnly = readOnly;
		this.autoIncrement = autoIncrement;
		this.hidden = hidden;
		this.attributes = attributes;
	}

	/** A copy of a column with another ordinal, table, base table, name and label. */
	public static ColumnInfo fromDefinition(int ordinal, String table, String baseTable, String name, String label, ColumnDefinition def) {
		// The copy passes def itself as its attribute source, so getAttribute on the copy
		// delegates to the original definition.
		return new ColumnInfo(ordinal, def.getCatalog(), def.getSchema(), table, baseTable, name, label, def.getSqlType(), 0,
				def.getLength(), def.getPrecision(), def.getScale(), def.isReadOnly(), def.isKey(), def.isAutoIncrement(), true,
				def.isNullable(), def.isHidden(), false, null, def, null);
	}

	/** A result column of a table, with the given name and java.sql.Types type. */
	public static ColumnInfo of(String table, String name, int sqlType) {
		// Gives a nullable, non-key, writable column with ordinal -1 and empty catalog, schema and
		// base table. The label equals the name, the size is the type's default size, and a null
		// table becomes "".
		return new ColumnInfo(-1, "", "", table == null ? "" : table, "", name, name, sqlType, 0,
				TypeMetadata.defaultSize(sqlType), 0, 0, false, false, false, true, true, false, false, null, null, null);
	}

	/** An attribute of the column: from the map or the script column it was made from, or null. */
	@Override
	public String getAttribute(String name) {
		// A Map source is looked up with the exact key, so matching without case depends on the
		// map given. A ColumnDefinition source delegates, and any other source, null included,
		// yields null.
		if (attributes instanceof java.util.Map) return (String) ((java.util.Map<?, ?>) attributes).get(name);
		return attributes instanceof ColumnDefinition ? ((ColumnDefinition) attributes).getAttribute(name) : null;
	}

	@Override
	public String getBaseTableName() {
		return baseTable;
	}

	@Override
	public int getLength() {
		return size;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public int getOrdinal() {
		return ordinal;
	}

	@Override
	public String getCatalog() {
		return catalog;
	}

	@Override
	public String getSchema() {
		return schema;
	}

	@Override
	public String getTableName() {
		return table;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getLabel() {
		// Falls back to the name when the label is null or empty.
		return label == null || label.isEmpty() ? name : label;
	}

	@Override
	public int getSqlType() {
		return sqlType;
	}

	public String getTypeName() {
		// The type name is derived from sqlType each time rather than stored.
		return TypeMetadata.getTypeName(sqlType);
	}

	public int getSize() {
		return size;
	}

	@Override
	public int getPrecision() {
		return precision;
	}

	@Override
	public int getScale() {
		return scale;
	}

	@Override
	public boolean isKey() {
		return key;
	}

	@Override
	public boolean isNullable() {
		return nullable;
	}
}
