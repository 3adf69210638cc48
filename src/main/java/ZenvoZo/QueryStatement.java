/*
 * Base of statements that name one table. Subclasses set table and tableName, and share the select
 * list and the extractor given at construction.
 */
package ZenvoZo;

/** A statement that names a table: its table and, for a query, its select list. */
public abstract class QueryStatement implements Cloneable {
	protected final ExtractorBase extractor;
	protected TableName table;
	protected String tableName;
	protected ColumnList<NamedNodeBase> columns = new ColumnList<>();

	public QueryStatement(ExtractorBase extractor) {
		this.extractor = extractor;
	}

	public TableName getTable() {
		return table;
	}

	public String getTableName() {
		return tableName;
	}

	public ColumnList<NamedNodeBase> getColumns() {
		return columns;
	}

	public void setColumns(ColumnList<NamedNodeBase> columns) {
		this.columns = columns;
	}

	public void accept(QueryVisitor visitor) throws Exception {
		// Only the table is visited; a statement with no table visits nothing.
		if (table != null) visitor.visit(table);
	}

	@Override
	public abstract Object clone();

	@SuppressWarnings("unchecked")
	protected void copyFrom(QueryStatement other) {
		table = other.table;
		tableName = other.tableName;
		columns = new ColumnList<>();
		for (NamedNodeBase c : other.columns) columns.add((NamedNodeBase) c.clone());
	}
}
