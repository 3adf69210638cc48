package ZenvoZo;

/**
 * A hidden entry of a select list recording how its projection was bound (the table it stands for and the
 * ProjectionExpander's mode); it is no column of the result.
 */
public class ExpandedColumn extends NamedNodeBase {
	private final ProjectionExpander expander;
	private final TableName table;

	public ExpandedColumn(YouTubeConnection connection, ProjectionExpander expander, String catalog, String schema, String table, Object origin) {
		super(null, null);
		this.expander = expander;
		this.table = new TableName(catalog, schema, table);
	}

	public ProjectionExpander getExpander() {
		return expander;
	}

	public TableName getTable() {
		return table;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		throw new ConnectionException("sql:bind", "A hidden projection entry has no value.");
	}

	@Override
	public String toSql() {
		return "";
	}
}
