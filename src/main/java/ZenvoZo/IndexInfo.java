/*
 * Reads one index-column row out of a string attribute map through CatalogItem's typed getters.
 * Each getter reads one fixed key of that map.
 */
package ZenvoZo;

import java.util.Map;

/** An index column of a table. */
public class IndexInfo extends CatalogItem {
	public IndexInfo(Map<String, String> values) {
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

	public String getIndexName() {
		return getAttribute("IndexName");
	}

	public String getColumnName() {
		return getAttribute("ColumnName");
	}

	public String getSortOrder() {
		return getAttribute("SortOrder");
	}

	public boolean isUnique() {
		return getBoolean("IsUnique");
	}

	public boolean isPrimary() {
		return getBoolean("IsPrimary");
	}

	public int getType() {
		return getInt("Type");
	}

	public int getOrdinal() {
		// MetadataContext.getIndexes writes "1" under this key for every key column, so each
		// column of a compound key reports ordinal 1.
		return getInt("Ordinal_Position");
	}
}
