package ZenvoZo;

/** The description of a column of a table or a result (what ResultSetMetaData reports). */
public class ColumnInfo implements ColumnDefinition {
	private final int ordinal, sqlType, size, precision, scale;
	private final String catalog, schema, table, name, label;
	private final boolean key, nullable;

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
	}

	/** A result column of a table, with the given name and java.sql.Types type. */
	public static ColumnInfo of(String table, String name, int sqlType) {
		return new ColumnInfo(-1, "", "", table == null ? "" : table, "", name, name, sqlType, 0,
				TypeMetadata.defaultSize(sqlType), 0, 0, false, false, false, true, true, false, false, null, null, null);
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getCatalog() {
		return catalog;
	}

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
		return label == null || label.isEmpty() ? name : label;
	}

	@Override
	public int getSqlType() {
		return sqlType;
	}

	public String getTypeName() {
		return TypeMetadata.getTypeName(sqlType);
	}

	public int getSize() {
		return size;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public boolean isKey() {
		return key;
	}

	public boolean isNullable() {
		return nullable;
	}
}
