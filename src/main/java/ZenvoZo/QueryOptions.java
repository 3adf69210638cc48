package ZenvoZo;

/** How tables are listed. */
public class QueryOptions {
	public boolean expandCatalogSchemas, refresh, sortTables;
}
