package ZenvoZo;

/**
 * The provider of a set of tables (the sys_* tables, the YouTube tables): their columns and their rows for a
 * query. The engine applies to the rows whatever of the query the provider did not.
 */
public interface MetadataProvider {
	ColumnDefinition[] getMetadataColumns(String catalog, String schema, String table) throws Exception;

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
