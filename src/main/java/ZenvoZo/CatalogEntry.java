/*
 * Reads a schema entry's catalog and schema names from its case-insensitive values; either is null
 * when absent.
 */
package ZenvoZo;

import java.util.Map;

/** A schema of a catalog. */
public class CatalogEntry extends CatalogItem {
	public CatalogEntry(Map<String, String> values) {
		super(values);
	}

	public String getCatalog() {
		return getAttribute("CatalogName");
	}

	public String getSchema() {
		return getAttribute("SchemaName");
	}
}
