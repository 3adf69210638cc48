package ZenvoZo;

/** The type name of a column in the connection's SQL. */
public final class TypeNames {
	private TypeNames() {
	}

	public static String getTypeName(ColumnDefinition column, DataTypes types) {
		return types.getName(column.getSqlType());
	}
}
