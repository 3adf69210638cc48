package ZenvoZo;

/**
 * The provider of a set of tables (the sys_* tables, the YouTube tables): their columns and their rows for a
 * query. YouTubeConnection.getProvider finds the provider of a table. The engine applies to the rows the whole
 * query again (WHERE, joins, aggregates, ORDER BY, LIMIT/OFFSET), so a provider may apply any part of it it can
 * (a WHERE filter, the order, a LIMIT when it applied the whole WHERE) but never OFFSET.
 */
public interface MetadataProvider {
	ColumnDefinition[] getMetadataColumns(String catalog, String schema, String table) throws Exception;

	/**
	 * The rows of the table of {@code request.getQuery().getSelect()} (its {@code getTable()}), with the columns of
	 * {@link #getMetadataColumns}: for a query on this one table the whole SELECT, else {@code SELECT * FROM table}.
	 */
	ResultData executeQuery(QueryRequest request, NullPaddedList parameters, int maxRows) throws Exception;

	/** Whether the provider allows an operation on its tables (16: DELETE); a provider of read-only tables allows none. */
	default boolean supports(int operation) {
		return false;
	}

	/** What the provider offers for a statement (BULK_DELETE: rows deleted all at once from a temp table of their keys). */
	default String[] getCapabilities(SqlQuery query) {
		return new String[0];
	}

	/** An option of the provider (BatchOperationMode …): the engine's setting. */
	default String getProperty(PropertyKey key) {
		return Settings.current.getString(key);
	}

	/**
	 * Runs a statement that changes rows (a DELETE with its parameters, or one naming the temp table whose rows
	 * {@code temp} holds); the number of rows changed.
	 */
	default int executeUpdate(String sql, NullPaddedList parameters, ResultData temp) throws Exception {
		throw ErrorMessages.createException("DeleteStatement", "The provider does not allow the \"{0}\" operation.", "DELETE");
	}
}
