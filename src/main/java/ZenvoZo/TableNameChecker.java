package ZenvoZo;

/** A query whose table references a rewriter renames in place, recording whether any changed. */
public class TableNameChecker {
	private final QueryNode query;

	public TableNameChecker(QueryNode query) {
		this.query = query;
	}

	public QueryNode getQuery() {
		return query;
	}
}
