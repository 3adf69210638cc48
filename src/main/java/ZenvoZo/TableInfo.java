package ZenvoZo;

import java.util.Map;

/**
 * A table reference as a rewriter sees it: its name parts, alias, and what it is; also a table or view of the
 * catalog, with its values under the sys_ column names (CatalogName, SchemaName, TableName, TableType, Description).
 */
public class TableInfo extends CatalogItem {
	private final String catalog, schema, name, alias, type, comment, owner;
	private final NamedTable source;
	private final Object options;

	public TableInfo(String catalog, String schema, String name, String alias, String type, String comment, String owner,
			NamedTable source, Object options) {
		super(Map.of());
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
		this.type = type;
		this.comment = comment;
		this.owner = owner;
		this.source = source;
		this.options = options;
	}

	/** A table of the catalog from its values. */
	public TableInfo(Map<String, String> values) {
		super(values);
		this.catalog = values.get("CatalogName");
		this.schema = values.get("SchemaName");
		this.name = values.get("TableName");
		this.type = values.get("TableType");
		this.comment = values.get("Description");
		this.alias = null;
		this.owner = null;
		this.source = null;
		this.options = null;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public boolean hasAlias() {
		return alias != null;
	}

	public String getAlias() {
		return alias;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return comment;
	}

	public String getComment() {
		return comment;
	}

	public String getOwner() {
		return owner;
	}

	/** The FROM item the reference comes from. */
	public NamedTable getSource() {
		return source;
	}

	public Object getOptions() {
		return options;
	}
}
