package ZenvoZo;

/** A table reference as a rewriter sees it: its name parts, alias, and what it is. */
public class TableInfo {
	private final String catalog, schema, name, alias, type, comment, owner;
	private final NamedTable source;
	private final Object options;

	public TableInfo(String catalog, String schema, String name, String alias, String type, String comment, String owner,
			NamedTable source, Object options) {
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
