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
}
