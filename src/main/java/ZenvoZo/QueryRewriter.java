/*
 * Rewrites a parsed query in place and returns the same object. First, each side gathered by
 * TableCollector gets its select items rewritten and its WHERE and HAVING trees passed through a
 * ColumnRewriter. Then each union branch's join chain is walked down its left children, and each
 * join condition is rewritten into a new Filter that keeps the join type.
 */
package ZenvoZo;

/** Applies the rewriters to every SELECT of a query: select lists, conditions, subqueries, union branches. */
public final class QueryRewriter {
	private QueryRewriter() {
	}

	public static SqlQuery rewrite(SqlQuery query, QueryOperation operation) throws Exception {
		for (QueryNode side : TableCollector.sides(query.getSelect())) {
			new ItemRewriter(null, null).visit(side, null);
			if (side.getWhere() instanceof NamedNodeBase) side.setWhere(TreeRewriter.rewrite((NamedNodeBase) side.getWhere(), null, new ColumnRewriter()));
			if (side.getHaving() instanceof NamedNodeBase) side.setHaving(TreeRewriter.rewrite((NamedNodeBase) side.getHaving(), null, new ColumnRewriter()));
		}
		for (QueryNode u = query.getSelect(); u != null; u = u.getUnion()) {
			for (QueryNode n = u; n instanceof JoinedQueryNode; n = ((JoinedQueryNode) n).getLeftChild()) {
				Filter f = ((JoinedQueryNode) n).getFilter();
				// Conditions that are not NamedNodeBase trees are left unchanged.
				if (f.getCondition() instanceof NamedNodeBase)
					((JoinedQueryNode) n).setFilter(new Filter(f.getJoinType(), TreeRewriter.rewrite((NamedNodeBase) f.getCondition(), null, new ColumnRewriter())));
			}
		}
		return query;
	}
}
