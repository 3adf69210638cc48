/*
 * Reads a foreign key's parts from the attribute map given to CatalogItem, one fixed attribute
 * name per getter; the Referenced getters describe the column the key points to, the others the
 * table and column holding it.
 */
package ZenvoZo;

import java.util.Map;

/** A foreign key column of a table and the column it references. */
public class ForeignKeyInfo extends CatalogItem {
	/**
	 * The map is keyed by the names the getters read, e.g. TableName or ReferencedColumnName.
	 */
	public ForeignKeyInfo(Map<String, String> values) {
		super(values);
	}

	public String getCatalog() {
		return getAttribute("CatalogName");
	}

	public String getSchema() {
		return getAttribute("SchemaName");
	}

	public String getTable() {
		return getAttribute("TableName");
	}

	public String getColumn() {
		return getAttribute("ColumnName");
	}

	public String getPrimaryKeyName() {
		return getAttribute("PrimaryKeyName");
	}

	public String getForeignKeyName() {
		return getAttribute("ForeignKeyName");
	}

	public String getReferencedCatalog() {
		return getAttribute("ReferencedCatalogName");
	}

	public String getReferencedSchema() {
		return getAttribute("ReferencedSchemaName");
	}

	public String getReferencedTable() {
		return getAttribute("ReferencedTableName");
	}

	public String getReferencedColumn() {
		return getAttribute("ReferencedColumnName");
	}
}
