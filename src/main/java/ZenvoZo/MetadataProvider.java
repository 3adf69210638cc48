package ZenvoZo;

/**
 * The provider of a set of tables (the sys_* tables, the YouTube tables): their columns and their rows for a
 * query. The engine applies to the rows whatever of the query the provider did not.
 */
public interface MetadataProvider {
	ColumnDefinition[] getMetadataColumns(String catalog, String schema, String table) throws Exception;

	ResultData executeQuery(QueryRequest request, NullPaddedList parameters, int maxRows) throws Exception;
}
