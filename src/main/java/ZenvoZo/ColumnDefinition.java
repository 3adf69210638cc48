package ZenvoZo;

/** A column of a table or a result: its name, table and type. */
public interface ColumnDefinition {
	String getName();

	String getTableName();

	int getSqlType();
}
