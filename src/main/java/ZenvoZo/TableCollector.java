package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** Finds the tables a query reads: in FROM and JOIN, in subqueries in FROM and in expressions, in UNION branches. */
public final class TableCollector {
	private TableCollector() {
	}

	/** Every distinct table the query reads, in the order they appear. */
	public static ColumnList<TableName> collect(QueryNode select) {
		ColumnList<TableName> tables = new ColumnList<>();
		for (QueryNode side : sides(select)) {
			NamedTable src = side.getSource();
			if (src == null || src instanceof DerivedTable || src.getTableName().isEmpty()) continue;
			boolean seen = false;
			for (TableName t : tables) seen |= t.getQualifiedName().equalsIgnoreCase(src.getReference().getQualifiedName());
			if (!seen) tables.add(src.getReference());
		}
		return tables;
	}

	/** Every single-source SELECT node of the query: join sides, union branches, subqueries. */
	public static List<QueryNode> sides(QueryNode root) {
		List<QueryNode> out = new ArrayList<>();
		for (QueryNode u = root; u != null; u = u.getUnion()) {
			List<Expression> exprs = new ArrayList<>(u.getColumns());
			for (OrderItem o : u.getSortOrder()) exprs.add(o.getExpression());
			for (QueryNode n = u; n != null; n = n instanceof JoinedQueryNode ? ((JoinedQueryNode) n).getLeftChild() : null) {
				QueryNode side = n instanceof JoinedQueryNode ? ((JoinedQueryNode) n).getRightChild() : n;
				out.add(side);
				if (side.getSource() instanceof DerivedTable) out.addAll(sides(((DerivedTable) side.getSource()).getQuery()));
				if (n instanceof JoinedQueryNode && ((JoinedQueryNode) n).getFilter().getCondition() != null)
					exprs.add(((JoinedQueryNode) n).getFilter().getCondition());
				if (side.getWhere() != null) exprs.add(side.getWhere());
				if (side.getHaving() != null) exprs.add(side.getHaving());
				exprs.addAll(side.getGroupBy());
			}
			for (Expression e : exprs) subqueries(e, out);
		}
		return out;
	}

	private static void subqueries(Expression e, List<QueryNode> out) {
		if (e instanceof NamedQueryNode) out.addAll(sides(((QueryNodeWrapper) ((NamedQueryNode) e).getQueryWrapper()).getQueryNode()));
		for (Expression c : e.children()) subqueries(c, out);
	}
}
