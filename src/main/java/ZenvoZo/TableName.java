/*
 * Holds a table name with an optional catalog and schema.
 */
package ZenvoZo;

/** A table reference {@code [catalog.][schema.]table}. */
public class TableName {
	private final String catalog, schema, table;

	public TableName(String table) {
		this(null, null, table);
	}

	public TableName(String catalog, String schema, String table) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	/**
	 * Each present part is bracketed and dot-joined, e.g. (null, "dbo", "t") gives "[dbo].[t]".
	 */
	public String getQualifiedName() {
		StringBuilder sb = new StringBuilder();
		if (catalog != null) sb.append('[').append(catalog).append("].");
		if (schema != null) sb.append('[').append(schema).append("].");
		return sb.append('[').append(table).append(']').toString();
	}

	@Override
	public String toString() {
		// Gives the same bracketed text, so concatenating a TableName into SQL writes its
		// qualified form.
		return getQualifiedName();
	}
}
