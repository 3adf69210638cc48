package ZenvoZo;

/** A column of a table or a result: its name, table and type. */
public interface ColumnDefinition {
	String getName();

	String getTableName();

	int getSqlType();

	/** An attribute of the column's definition in its schema script (xs:type, key, other:filter …), or null. */
	default String getAttribute(String name) {
		return null;
	}

	default String getCatalog() {
		return null;
	}

	default String getSchema() {
		return null;
	}

	default String getBaseTableName() {
		return getTableName();
	}

	/** The text of the desc (or description) attribute. */
	default String getDescription() {
		return getAttribute("desc") != null ? getAttribute("desc") : getAttribute("description");
	}

	default int getOrdinal() {
		return -1;
	}

	default int getLength() {
		return StringUtils.parseInt(getAttribute("columnsize"), TypeMetadata.defaultSize(getSqlType()));
	}

	default int getPrecision() {
		return -1;
	}

	default int getScale() {
		return -1;
	}

	default boolean isKey() {
		return "true".equalsIgnoreCase(getAttribute("key"));
	}

	default boolean isNullable() {
		return !isKey();
	}

	default boolean isReadOnly() {
		return "true".equalsIgnoreCase(getAttribute("readonly"));
	}

	default boolean isAutoIncrement() {
		return false;
	}

	/** A generated (computed) column: none in the schema scripts. */
	default boolean isGenerated() {
		return false;
	}

	/** A column the data source owns (a key it assigns). */
	default boolean isOwnedByDb() {
		return isKey() && isReadOnly();
	}

	default boolean isHidden() {
		return "true".equalsIgnoreCase(getAttribute("other:ishidden"));
	}
}
