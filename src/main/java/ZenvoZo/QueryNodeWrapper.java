package ZenvoZo;

/** The query of a subquery expression. */
public class QueryNodeWrapper {
	private final QueryNode queryNode;

	public QueryNodeWrapper(QueryNode queryNode) {
		this.queryNode = queryNode;
	}

	public QueryNode getQueryNode() {
		return queryNode;
	}
}
