/*
 * Finds the metadata provider of a named table through the connection and wraps its column
 * metadata in a ParamContext.
 */
package ZenvoZo;

/** The columns of the tables of a connection. */
public final class Catalog {
	private Catalog() {
	}

	public static ParamContext getColumns(CatalogConnection connection, String catalog, String schema, String table) throws Exception {
		MetadataProvider provider = connection.getProvider(new TableName(catalog, schema, table));
		// A table with no provider is reported as missing rather than returned with no columns.
		if (provider == null) throw new ConnectionException("sql:table", "The table [" + table + "] does not exist.");
		return new ParamContext(provider.getMetadataColumns(catalog, schema, table));
	}
}
