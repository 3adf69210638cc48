package ZenvoZo;

/**
 * A SELECT: select list, FROM source (a table, a subquery, or a join of a JoinedQueryNode), WHERE, GROUP BY,
 * HAVING, ORDER BY, LIMIT/OFFSET, DISTINCT, and UNION branches; {@code values} holds its {@code ?} markers.
 */
public class QueryNode extends QueryStatement {
	protected ColumnList<ValueNode> values = new ColumnList<>();
	private NamedTable source;
	private Expression where, having;
	private ColumnList<Expression> groupBy = new ColumnList<>();
	private ColumnList<OrderItem> sortOrder = new ColumnList<>();
	private int limit = -1, offset;
	private boolean distinct, unionAll;
	private QueryNode union;
	private ColumnList<TableColumn> outputs;

	public QueryNode(ExtractorBase extractor) {
		super(extractor);
	}

	public ColumnList<ValueNode> getValues() {
		return values;
	}

	public NamedTable getSource() {
		return source;
	}

	public void setSource(NamedTable source) {
		this.source = source;
		table = source == null ? null : source.getReference();
		tableName = source == null ? "" : source.getTableName();
	}

	public String getTableAlias() {
		return source == null ? null : source.getQualifier();
	}

	public Expression getWhere() {
		return where;
	}

	public void setWhere(Expression where) {
		this.where = where;
	}

	public Expression getHaving() {
		return having;
	}

	public void setHaving(Expression having) {
		this.having = having;
	}

	public ColumnList<Expression> getGroupBy() {
		return groupBy;
	}

	public ColumnList<OrderItem> getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(ColumnList<OrderItem> sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public QueryNode getUnion() {
		return union;
	}

	public boolean isUnionAll() {
		return unionAll;
	}

	public void setUnion(QueryNode union, boolean all) {
		this.union = union;
		this.unionAll = all;
	}

	/** Adds a select item; a new ExpandedColumn replaces an earlier one. */
	public void addColumn(NamedNodeBase column) {
		if (column instanceof ExpandedColumn) getColumns().removeIf(c -> c instanceof ExpandedColumn);
		getColumns().add(column);
	}

	/** A reference to the named column of this query's source. */
	public ColumnRef getColumn(String columnName) {
		return new ColumnRef(getTableAlias(), columnName);
	}

	/** The first column of the select list as a reference, or null. */
	public ColumnRef getDefaultColumn() {
		ColumnList<NamedNodeBase> c = getColumns();
		return c.isEmpty() ? null : new ColumnRef(c.get(0).getLabel());
	}

	/** The output columns, once the query has run; before, the labels of the select list. */
	public ColumnList<TableColumn> getOutputs() {
		if (outputs != null) return outputs;
		ColumnList<TableColumn> list = new ColumnList<>();
		for (NamedNodeBase c : getColumns())
			if (!(c instanceof ExpandedColumn)) list.add(new TableColumn(c.getLabel(), c.getColumn()));
		return list;
	}

	public void setOutputs(ColumnList<TableColumn> outputs) {
		this.outputs = outputs;
	}

	public void visit(SqlVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	@Override
	public Object clone() {
		QueryNode copy = new QueryNode(extractor);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(QueryStatement other) {
		super.copyFrom(other);
		QueryNode o = (QueryNode) other;
		values = new ColumnList<>();
		values.addAll(o.values);
		source = o.source;
		where = o.where;
		having = o.having;
		groupBy = o.groupBy;
		sortOrder = o.sortOrder;
		limit = o.limit;
		offset = o.offset;
		distinct = o.distinct;
		union = o.union == null ? null : (QueryNode) o.union.clone();
		unionAll = o.unionAll;
	}

	/** The query as SQL text. */
	public String toSql() {
		return SqlWriter.create().format(this);
	}

	@Override
	public String toString() {
		return toSql();
	}
}
