package ZenvoZo;

/**
 * Binds the projection of a query: checks that each {@code alias.*} names a table of its FROM, and records how
 * the columns are computed ("FullFunction": the store computed every column of the result).
 */
public class ProjectionExpander {
	private final YouTubeConnection connection;
	private String groupBy;
	private Object origin;

	public ProjectionExpander(YouTubeConnection connection) {
		this.connection = connection;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public Object getOrigin() {
		return origin;
	}

	public void bind(SqlQuery query, Object origin) throws ConnectionException {
		this.origin = origin;
		for (QueryNode u = query.getSelect(); u != null; u = u.getUnion()) {
			for (NamedNodeBase item : u.getColumns()) {
				if (!(item instanceof ColumnRef) || !((ColumnRef) item).isStar() || ((ColumnRef) item).getTableAlias() == null) continue;
				boolean found = false;
				for (QueryNode n = u; n != null; n = n instanceof JoinedQueryNode ? ((JoinedQueryNode) n).getLeftChild() : null) {
					QueryNode side = n instanceof JoinedQueryNode ? ((JoinedQueryNode) n).getRightChild() : n;
					found |= ((ColumnRef) item).getTableAlias().equalsIgnoreCase(side.getTableAlias());
				}
				if (!found) throw new ConnectionException("sql:bind", "Unrecognized table alias: " + ((ColumnRef) item).getTableAlias() + ".");
			}
		}
	}
}
