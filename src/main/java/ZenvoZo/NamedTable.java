package ZenvoZo;

/** A table in FROM: {@code [catalog.][schema.]table [AS alias]}; a table name of "" stands for no table. */
public class NamedTable {
	private final TableName reference;
	private final String alias;

	public NamedTable(TableName reference, String alias) {
		this.reference = reference;
		this.alias = alias;
	}

	public TableName getReference() {
		return reference;
	}

	public String getAlias() {
		return alias;
	}

	/** The name the table's columns are qualified with: the alias, else the table name. */
	public String getQualifier() {
		return alias != null ? alias : getTableName();
	}

	public String getTableName() {
		return reference == null ? "" : reference.getTable();
	}

	/** Whether the source is a subquery that must be run first. */
	public boolean needsRewrite() {
		return false;
	}

	public String toSql() {
		return reference.getQualifiedName() + (alias == null ? "" : " AS [" + alias + "]");
	}
}
