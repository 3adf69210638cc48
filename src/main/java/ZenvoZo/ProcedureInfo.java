/*
 * Exposes a catalog row's CatalogName, SchemaName, ProcedureName, Description and ProcedureType
 * attributes as getters, each read through CatalogItem's getAttribute.
 */
package ZenvoZo;

import java.util.Map;

/** A stored procedure of the catalog. */
public class ProcedureInfo extends CatalogItem {
	public ProcedureInfo(Map<String, String> values) {
		super(values);
	}

	public String getCatalog() {
		return getAttribute("CatalogName");
	}

	public String getSchema() {
		return getAttribute("SchemaName");
	}

	public String getName() {
		return getAttribute("ProcedureName");
	}

	public String getDescription() {
		return getAttribute("Description");
	}

	public String getType() {
		return getAttribute("ProcedureType");
	}
}
