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
}
