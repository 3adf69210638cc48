package ZenvoZo;

/** The base of the statement objects a Processor or a DML command works on: the table they act on. */
public abstract class QueryBase {
	private TableName table;

	public TableName getTable() {
		return table;
	}

	public void setTable(TableName table) {
		this.table = table;
	}
}
