package ZenvoZo;

import java.util.Map;

/** A table or view of the catalog. */
public class TableInfo extends CatalogItem {
	public TableInfo(Map<String, String> values) {
		super(values);
	}

	public String getCatalog() {
		return getAttribute("CatalogName");
	}

	public String getSchema() {
		return getAttribute("SchemaName");
	}

	public String getName() {
		return getAttribute("TableName");
	}

	public String getType() {
		return getAttribute("TableType");
	}

	public String getDescription() {
		return getAttribute("Description");
	}
}
