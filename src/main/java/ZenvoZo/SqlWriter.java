/*
 * Turns query trees back into SQL text. `format(QueryNode)` builds a SELECT: DISTINCT, the
 * columns, UNION and ORDER BY come from the node itself, while FROM conditions, WHERE, GROUP BY,
 * HAVING, LIMIT and OFFSET come from `QueryEngine.base` of it. `from` walks a join's left chain
 * recursively. Both `write` methods append to one buffer that `getSql` returns, so successive
 * writes run together.
 */
package ZenvoZo;

/** Writes the SQL tree back as text, for a dialect ("Sqlite" for the cache store, else the engine's own). */
public class SqlWriter {
	private final String dialect;
	private Object options;
	private final StringBuilder sql = new StringBuilder();

	private SqlWriter(String dialect) {
		this.dialect = dialect;
	}

	public static SqlWriter create() {
		return new SqlWriter(null);
	}

	public static SqlWriter forDialect(String dialect) {
		return new SqlWriter(dialect);
	}

	public void setOptions(Object options) {
		this.options = options;
	}

	public String getDialect() {
		return dialect;
	}

	/** The text written so far by {@link #write(QueryNode)}. */
	public String getSql() {
		return sql.toString();
	}

	public void write(QueryNode node) {
		sql.append(format(node));
	}

	/** Writes a DeleteQuery: {@code DELETE FROM t WHERE (k, …) IN (SELECT k, … FROM source)}, or all rows without a source. */
	public void write(QueryBase query) {
		// The cast means only a DeleteQuery is accepted; any other QueryBase throws
		// ClassCastException.
		DeleteQuery delete = (DeleteQuery) query;
		sql.append("DELETE FROM ").append(formatTable(delete.getTable()));
		QueryWithColumns source = delete.getSource();
		// Without a source the statement stops after the table name and deletes every row.
		if (source == null) return;
		StringBuilder cols = new StringBuilder();
		// The same column list serves as the row tuple and as the subquery's select list, so the
		// key columns must share names in both tables.
		for (Object c : source.getColumns()) cols.append(cols.length() > 0 ? ", " : "").append(format((Expression) c));
		sql.append(" WHERE (").append(cols).append(") IN (SELECT ").append(cols).append(" FROM ").append(formatTable(source.getTable())).append(')');
	}

	public String format(Expression e) {
		return e.toSql();
	}

	public String formatTable(TableName t) {
		return t.getQualifiedName();
	}

	public String format(QueryNode node) {
		StringBuilder sb = new StringBuilder("SELECT ");
		QueryNode base = QueryEngine.base(node);
		if (node.isDistinct()) sb.append("DISTINCT ");
		ColumnList<NamedNodeBase> cols = node.getColumns();
		for (int i = 0, n = 0; i < cols.size(); i++) {
			// A separate counter places commas only between written columns, so [a, expanded, b]
			// gives "a, b".
			if (cols.get(i) instanceof ExpandedColumn) continue;
			sb.append(n++ > 0 ? ", " : "").append(format(cols.get(i)));
			if (cols.get(i).hasAlias()) sb.append(" AS [").append(cols.get(i).getAlias()).append(']');
		}
		// A source with an empty table name is left out unless it is a DerivedTable, which is
		// always written.
		if (base.getSource() != null && !(base.getSource().getTableName().isEmpty() && !(base.getSource() instanceof DerivedTable)))
			sb.append(" FROM ").append(from(node));
		if (base.getWhere() != null) sb.append(" WHERE ").append(format(base.getWhere()));
		for (int i = 0; i < base.getGroupBy().size(); i++) sb.append(i == 0 ? " GROUP BY " : ", ").append(format(base.getGroupBy().get(i)));
		if (base.getHaving() != null) sb.append(" HAVING ").append(format(base.getHaving()));
		// The union branch is formatted whole, its own ORDER BY and LIMIT included, before this
		// node's ORDER BY is added.
		if (node.getUnion() != null) sb.append(node.isUnionAll() ? " UNION ALL " : " UNION ").append(format(node.getUnion()));
		ColumnList<OrderItem> order = node.getSortOrder();
		for (int i = 0; i < order.size(); i++)
			sb.append(i == 0 ? " ORDER BY " : ", ").append(format(order.get(i).getExpression())).append(order.get(i).isDescending() ? " DESC" : "");
		if (base.getLimit() >= 0) sb.append(" LIMIT ").append(base.getLimit());
		// An offset without a limit gets "LIMIT -1" first, e.g. limit -1 and offset 10 give "
		// LIMIT -1 OFFSET 10", and limit 0 still writes LIMIT 0.
		if (base.getOffset() > 0) sb.append(base.getLimit() < 0 ? " LIMIT -1" : "").append(" OFFSET ").append(base.getOffset());
		return sb.toString();
	}

	private String from(QueryNode node) {
		if (!(node instanceof JoinedQueryNode)) return node.getSource().toSql();
		JoinedQueryNode j = (JoinedQueryNode) node;
		Filter f = j.getFilter();
		// A left-deep chain A, B, C yields "A JOIN B" from the recursion and then " JOIN C"; LEFT
		// is written as LEFT OUTER.
		return from(j.getLeftChild()) + " " + (f.getJoinType().equals("LEFT") ? "LEFT OUTER" : f.getJoinType()) + " JOIN "
				+ j.getRightChild().getSource().toSql() + (f.getCondition() == null ? "" : " ON " + format(f.getCondition()));
	}
}
