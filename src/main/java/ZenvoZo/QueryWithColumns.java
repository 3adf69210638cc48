package ZenvoZo;

/** A table with the columns read from it (the source of a DeleteQuery). */
public class QueryWithColumns extends QueryStatement {
	public QueryWithColumns(ExtractorBase extractor) {
		super(extractor);
	}

	public void setTable(TableName table) {
		this.table = table;
		this.tableName = table.getTable();
	}

	@Override
	public Object clone() {
		QueryWithColumns copy = new QueryWithColumns(extractor);
		copy.copyFrom(this);
		return copy;
	}
}
