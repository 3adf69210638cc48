package ZenvoZo;

/** A DELETE of the rows of its table that its source (a table of key columns) names; SqlWriter writes it. */
public class DeleteQuery extends QueryBase {
	private QueryWithColumns source;

	public DeleteQuery(QueryWithColumns source) {
		this.source = source;
	}

	public QueryWithColumns getSource() {
		return source;
	}

	public void setSource(QueryWithColumns source) {
		this.source = source;
	}
}
