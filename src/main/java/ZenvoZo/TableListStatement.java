/*
 * Holds the table names a statement lists, and `accept` hands each to the visitor in list order.
 */
package ZenvoZo;

/** A statement that names a list of tables (the tables an AutoCache refresh reads). */
public class TableListStatement extends QueryStatement {
	private ColumnList<TableName> tables = new ColumnList<>();

	public TableListStatement(ExtractorBase extractor) {
		super(extractor);
	}

	public ColumnList<TableName> getTables() {
		return tables;
	}

	public void setTables(ColumnList<TableName> tables) {
		this.tables = tables;
		// Keeps the inherited table and tableName fields in step with the first entry; an empty
		// list gives null and "".
		table = tables.isEmpty() ? null : tables.get(0);
		tableName = table == null ? "" : table.getTable();
	}

	@Override
	public void accept(QueryVisitor visitor) throws Exception {
		for (TableName t : tables) visitor.visit(t);
	}

	@Override
	public Object clone() {
		TableListStatement copy = new TableListStatement(extractor);
		copy.copyFrom(this);
		// The copy stores this same list object, so changes to the list show in both.
		copy.setTables(tables);
		return copy;
	}
}
