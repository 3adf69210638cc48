package ZenvoZo;

/** Binds the parts of a query to a schema. */
public interface SchemaBinder {
	/**
	 * Overloads are chosen by the argument's static type at compile time, not its runtime class.
	 */
	void bind(SqlClause where) throws ConnectionException;

	void bind(QueryBase query) throws ConnectionException;

	void bind(ColumnRef column) throws ConnectionException;

	void bind(ColumnList<Expression> list) throws ConnectionException;
}
