package ZenvoZo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a SELECT in memory: reads its tables from their providers (or a given source), joins them, applies
 * WHERE, GROUP BY with aggregates, HAVING, the select list, DISTINCT, UNION, ORDER BY and LIMIT/OFFSET.
 */
public class QueryEngine implements RowSource {
	private final YouTubeConnection connection;
	/**
	 * Null means each table's provider is looked up on the connection by name.
	 */
	private final MetadataProvider tables;

	public QueryEngine(YouTubeConnection connection) {
		this(connection, null);
	}

	/** An engine reading every table from the given provider (null: from the connection's providers). */
	public QueryEngine(YouTubeConnection connection, MetadataProvider tables) {
		this.connection = connection;
		this.tables = tables;
	}

	@Override
	public ResultData open(Criteria criteria, NullPaddedList parameters, int flags) throws Exception {
		// The flags are not consulted. The query's own LIMIT and OFFSET apply alongside max rows.
		return executeQuery(criteria.getQuery().getSelect(), parameters, criteria.getMaxRows(), null, null);
	}

	/** The result columns of a query, without reading its rows. */
	public ColumnInfo[] describe(QueryNode node, NullPaddedList parameters) throws Exception {
		EvalContext ctx = context(node, parameters);
		// Stops run from reading rows: providers give only column metadata, so types come from
		// declarations.
		ctx.schemaOnly = true;
		return run(node, ctx, parameters, null, null).columns.toArray(new ColumnInfo[0]);
	}

	static NullPaddedList bindings(List<Object> values) {
		NullPaddedList list = new NullPaddedList();
		// Parameters are named by 1-based position, so the first value is named "1".
		for (int i = 0; i < values.size(); i++) list.add(new ParamDescriptor(String.valueOf(i + 1), values.get(i)));
		return list;
	}

	private EvalContext context(QueryNode node, NullPaddedList parameters) {
		List<Object> params = new ArrayList<>();
		// A null slot stands for a NULL parameter value.
		if (parameters != null) for (ParamDescriptor p : parameters) params.add(p == null ? null : p.getValue());
		EvalContext ctx = new EvalContext(connection, params);
		ctx.top = node;
		ctx.engine = this;
		return ctx;
	}

	/**
	 * @param source rows of the query's (single) table already read, or null to read them from the provider
	 * @param table  the table to read instead of the one the query names, or null
	 */
	public ResultData executeQuery(QueryNode node, NullPaddedList parameters, int max, ResultData source, TableName table)
			throws Exception {
		EvalContext ctx = context(node, parameters);
		Output out = run(node, ctx, parameters, source, table);
		QueryNode base = base(node);
		List<Object[]> rows = new ArrayList<>();
		// Offset, limit and max rows count from the first kept row. With offset 5 on 3 rows, from
		// is 3 and nothing is returned. A negative limit, or a max of 0 or less, means no bound.
		int from = Math.min(base.getOffset(), out.rows.size());
		for (int i = from; i < out.rows.size() && (base.getLimit() < 0 || i - from < base.getLimit()) && (max <= 0 || i - from < max); i++)
			rows.add(out.rows.get(i));
		ColumnList<TableColumn> outputs = new ColumnList<>();
		for (ColumnInfo c : out.columns) outputs.add(new TableColumn(c.getLabel(), c));
		// The caller's node learns its output columns as a side effect.
		node.setOutputs(outputs);
		return new RowListResult(out.columns.toArray(new ColumnInfo[0]), rows);
	}

	private static final class Output {
		final List<ColumnInfo> columns = new ArrayList<>();
		final List<Object[]> rows = new ArrayList<>();
		/**
		 * Sort keys, index for index with rows. Distinct and sort must move both together.
		 */
		final List<Object[]> keys = new ArrayList<>();
	}

	/**
	 * A join's WHERE, GROUP BY, HAVING, LIMIT and OFFSET are read from its leftmost query.
	 */
	static QueryNode base(QueryNode node) {
		while (node instanceof JoinedQueryNode) node = ((JoinedQueryNode) node).getLeftChild();
		return node;
	}

	private Output run(QueryNode node, EvalContext ctx, NullPaddedList parameters, ResultData source, TableName table) throws Exception {
		QueryNode base = base(node);
		// A WHERE proven false skips reading rows altogether.
		boolean noRows = ctx.schemaOnly || base.getWhere() != null && alwaysFalse(base.getWhere(), ctx);
		EvalContext.Relation rel = from(node, ctx, parameters, source, table, noRows);
		// Rows read regardless, from a given source or a derived table, are dropped too.
		if (noRows) rel.rows.clear();
		ctx.relation = rel;
		List<Object[]> rows = new ArrayList<>();
		for (Object[] row : rel.rows) {
			ctx.row = row;
			// Only TRUE keeps a row; NULL or unknown drops it.
			if (base.getWhere() == null || Boolean.TRUE.equals(ValueConverter.toBoolean(base.getWhere().evaluate(ctx)))) rows.add(row);
		}
		// The select list, with * expanded
		List<NamedNodeBase> items = new ArrayList<>();
		for (NamedNodeBase item : node.getColumns()) {
			if (item instanceof ExpandedColumn) continue;
			if (item instanceof ColumnRef && ((ColumnRef) item).isStar()) {
				String alias = ((ColumnRef) item).getTableAlias();
				for (int i = 0; i < rel.columns.size(); i++) {
					if (alias == null || alias.equalsIgnoreCase(rel.aliases.get(i))) {
						ColumnRef ref = new ColumnRef(rel.aliases.get(i), rel.columns.get(i).getName());
						ref.setColumn(rel.columns.get(i));
						items.add(ref);
					}
				}
				if (alias != null && items.isEmpty()) throw new ConnectionException("sql:bind", "Unrecognized table alias: " + alias + ".");
			} else {
				items.add(item);
			}
		}
		for (NamedNodeBase item : items) bind(item, rel);
		// With a UNION, ORDER BY sorts the combined rows, so it is left out here and applied after
		// all branches.
		List<OrderItem> order = node.getUnion() == null ? node.getSortOrder() : new ArrayList<>();
		boolean grouped = grouped(base, items, order);
		List<List<Object[]>> groups = new ArrayList<>();
		if (grouped) {
			// Groups keep the order of their first rows.
			Map<List<String>, List<Object[]>> map = new LinkedHashMap<>();
			for (Object[] row : rows) {
				ctx.row = row;
				List<String> key = new ArrayList<>();
				for (Expression g : base.getGroupBy()) {
					Object v = g.evaluate(ctx);
					// The type code keeps 1 and '1' in separate groups; all NULLs share one group.
					key.add(v == null ? null : ValueType.of(v).getCode() + ":" + ValueConverter.toText(v));
				}
				map.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
			}
			groups.addAll(map.values());
			// An aggregate without GROUP BY over no rows still yields one row, e.g. a COUNT(*) of
			// 0.
			if (groups.isEmpty() && base.getGroupBy().isEmpty()) groups.add(new ArrayList<>());
		}
		Output out = new Output();
		int n = grouped ? groups.size() : rows.size();
		for (int r = 0; r < n; r++) {
			ctx.group = grouped ? groups.get(r) : null;
			// Non-aggregate expressions in a group read its first row; an empty group has none.
			ctx.row = grouped ? (ctx.group.isEmpty() ? null : ctx.group.get(0)) : rows.get(r);
			// The labelled values are published only after the whole select list is evaluated.
			// With duplicate labels the first value wins.
			ctx.outputs = null;
			Object[] values = new Object[items.size()];
			Map<String, Object> named = new LinkedHashMap<>();
			for (int i = 0; i < values.length; i++) {
				values[i] = items.get(i).evaluate(ctx);
				named.putIfAbsent(items.get(i).getLabel(), values[i]);
			}
			ctx.outputs = named;
			if (grouped && base.getHaving() != null && !Boolean.TRUE.equals(ValueConverter.toBoolean(base.getHaving().evaluate(ctx))))
				continue;
			Object[] keys = new Object[order.size()];
			for (int i = 0; i < keys.length; i++) keys[i] = sortKey(order.get(i).getExpression(), values, items, ctx);
			out.rows.add(values);
			out.keys.add(keys);
		}
		ctx.group = null;
		ctx.outputs = null;
		// Described after evaluation, so a column with no declared type can take it from its
		// values.
		for (int i = 0; i < items.size(); i++) out.columns.add(describe(items.get(i), out.rows, i, ctx));
		// DISTINCT applies to this branch before any UNION rows are added.
		if (node.isDistinct()) distinct(out);
		if (node.getUnion() != null) {
			QueryNode u = node;
			while (u.getUnion() != null) {
				boolean all = u.isUnionAll();
				u = u.getUnion();
				EvalContext sub = context(u, parameters);
				sub.schemaOnly = ctx.schemaOnly;
				// The loop walks the chain, so each branch runs without its own tail, with its
				// parameters bound afresh.
				Output more = run(unionBranch(u), sub, parameters, null, null);
				if (more.columns.size() != out.columns.size())
					throw new ConnectionException("sql:union", "The queries of a UNION must have the same number of columns.");
				for (Object[] row : more.rows) {
					out.rows.add(row);
					// Placeholder keys; every row's keys are recomputed below.
					out.keys.add(new Object[0]);
				}
				// A plain UNION removes duplicates across all rows gathered so far, keeping the
				// first occurrence.
				if (!all) distinct(out);
			}
			order = node.getSortOrder();
			for (int r = 0; r < out.rows.size(); r++) {
				Object[] keys = new Object[order.size()];
				// Without a context, keys can only be output columns, by position or label.
				for (int i = 0; i < keys.length; i++) keys[i] = sortKey(order.get(i).getExpression(), out.rows.get(r), items, null);
				out.keys.set(r, keys);
			}
		}
		if (!order.isEmpty()) sort(out, order);
		return out;
	}

	/** A UNION branch on its own: its own select list, without the chain after it. */
	private static QueryNode unionBranch(QueryNode u) {
		// A copy, so the caller's node keeps its chain.
		QueryNode copy = (QueryNode) u.clone();
		copy.setUnion(null, false);
		return copy;
	}

	private static void distinct(Output out) throws ConnectionException {
		// Walks backwards so a removal never shifts a row still to be checked. Each row is
		// compared with all earlier ones, keeping the first.
		for (int i = out.rows.size() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (same(out.rows.get(i), out.rows.get(j))) {
					out.rows.remove(i);
					out.keys.remove(i);
					break;
				}
			}
		}
	}

	private static boolean same(Object[] a, Object[] b) throws ConnectionException {
		for (int i = 0; i < a.length; i++)
			if (a[i] == null ? b[i] != null : b[i] == null || ValueConverter.compare(a[i], b[i]) != 0) return false;
		return true;
	}

	private static Object sortKey(Expression e, Object[] values, List<NamedNodeBase> items, EvalContext ctx) throws Exception {
		// An integer literal is a 1-based output position: ORDER BY 2 sorts by values[1].
		if (e instanceof Value && ((Value) e).getValue() instanceof Integer) {
			int pos = (Integer) ((Value) e).getValue();
			if (pos < 1 || pos > values.length) throw new ConnectionException("sql:order", "ORDER BY position " + pos + " is out of range.");
			return values[pos - 1];
		}
		if (e instanceof ColumnRef && ((ColumnRef) e).getTableAlias() == null) {
			// Outside a UNION, only aliased items match by label; a plain column name falls
			// through and is evaluated on the row.
			for (int i = 0; i < items.size(); i++)
				if (items.get(i).getLabel().equalsIgnoreCase(((ColumnRef) e).getColumnName()) && (ctx == null || items.get(i).hasAlias()))
					return values[i];
		}
		if (ctx == null) throw new ConnectionException("sql:order", "ORDER BY of a UNION must name an output column: " + e.toSql() + ".");
		return e.evaluate(ctx);
	}

	private static void sort(Output out, List<OrderItem> order) {
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < out.rows.size(); i++) idx.add(i);
		Comparator<Integer> cmp = (a, b) -> {
			for (int i = 0; i < order.size(); i++) {
				Object x = out.keys.get(a)[i], y = out.keys.get(b)[i];
				int c;
				try {
					// NULLs sort first when ascending and last when descending.
					c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : ValueConverter.compare(x, y);
				} catch (ConnectionException e) {
					// Values that cannot be compared fall back to comparing their text.
					c = String.valueOf(x).compareTo(String.valueOf(y));
				}
				if (c != 0) return order.get(i).isDescending() ? -c : c;
			}
			return 0;
		};
		// List.sort is stable, so ties keep their earlier order.
		idx.sort(cmp);
		List<Object[]> rows = new ArrayList<>(), keys = new ArrayList<>();
		for (int i : idx) {
			rows.add(out.rows.get(i));
			keys.add(out.keys.get(i));
		}
		out.rows.clear();
		out.rows.addAll(rows);
		out.keys.clear();
		out.keys.addAll(keys);
	}

	/** Whether a query's rows are groups: it has GROUP BY, HAVING, or an aggregate in its select list or ORDER BY. */
	private static boolean grouped(QueryNode base, List<? extends Expression> items, List<OrderItem> order) throws ConnectionException {
		boolean grouped = !base.getGroupBy().isEmpty() || base.getHaving() != null;
		for (Expression item : items) grouped |= hasAggregate(item);
		for (OrderItem o : order) grouped |= hasAggregate(o.getExpression());
		return grouped;
	}

	private static boolean hasAggregate(Expression e) throws ConnectionException {
		if (e instanceof FunctionNode && ((FunctionNode) e).isAggregate()) return true;
		for (Expression c : e.children())
			if (hasAggregate(c)) return true;
		return false;
	}

	/** Binds the column references of an expression to the relation's columns. */
	private static void bind(Expression e, EvalContext.Relation rel) throws ConnectionException {
		if (e instanceof ColumnRef && !((ColumnRef) e).isStar()) {
			int i = rel.find(((ColumnRef) e).getTableAlias(), ((ColumnRef) e).getColumnName());
			// Unresolved references stay unbound here rather than failing.
			if (i >= 0) ((ColumnRef) e).setColumn(rel.columns.get(i));
		}
		for (Expression c : e.children()) bind(c, rel);
	}

	/** The result column of a select item: its label and type (declared, else from its values). */
	private static ColumnInfo describe(NamedNodeBase item, List<Object[]> rows, int index, EvalContext ctx) throws Exception {
		int type = 0;
		ColumnInfo declared = null;
		if (item instanceof ColumnRef) declared = item.getColumn();
		else if (item instanceof FunctionNode && !((FunctionNode) item).isCast()) declared = ((FunctionNode) item).describe();
		else if (item instanceof FunctionNode)
			type = new CastFunction(castArgs((FunctionNode) item)).evaluate(ctx).getSqlType();
		else if (item instanceof Value) type = ((Value) item).getSqlType();
		else if (item instanceof ComparisonExpression || item instanceof AndExpression) type = Types.BOOLEAN;
		if (declared != null) type = declared.getSqlType();
		// With type 0 or -99, the first non-null value decides; with none, the type is VARCHAR.
		if (type == 0 || type == -99) {
			for (Object[] row : rows)
				if (row[index] != null) {
					type = ValueType.of(row[index]).getCode();
					break;
				}
		}
		if (type == 0 || type == -99) type = Types.VARCHAR;
		String label = item.getLabel();
		String table = declared != null ? declared.getTableName() : "";
		return new ColumnInfo(index + 1, "", "", table, table, label, label, type, 0,
				declared != null && declared.getSize() > 0 ? declared.getSize() : TypeMetadata.defaultSize(type), 0, 0, true, false, false,
				true, true, false, false, null, null, null);
	}

	private static List<FunctionArg> castArgs(FunctionNode fn) {
		List<FunctionArg> list = new ArrayList<>();
		for (Object a : fn.getArgs()) list.add((FunctionArg) a);
		return list;
	}

	/**
	 * Whether a WHERE is false before any row is read: its condition tree decides it from constants and
	 * parameters (three-valued), or its ranges on one column contradict each other ({@code x = 1 AND x > 2}).
	 */
	static boolean alwaysFalse(Expression where, EvalContext ctx) throws Exception {
		ConditionNode cond = BinaryCondition.of(where, null);
		cond.refineWith(ctx);
		// UNKNOWN counts as false, since WHERE keeps only TRUE rows.
		if (cond.getValue() == ConditionValues.FALSE || cond.getValue() == ConditionValues.UNKNOWN) return true;
		// Otherwise, conflicting ranges on one column may still prove it false.
		WhereClause clause = clause(where, ctx, new OptimizerContext(OptimizationMode.ValuePropagation));
		if (Debug.enabled) System.out.println("WHERE folded: " + clause.getSql() + " -> " + clause.getConstant());
		return clause.isFalse();
	}

	private static WhereClause clause(Expression e, EvalContext ctx, OptimizerContext oc) throws Exception {
		if (e instanceof AndExpression) {
			AndExpression a = (AndExpression) e;
			WhereClause l = clause(a.getLeft(), ctx, oc);
			if (a.getOperator() == LogicalOperator.And) return l.and(clause(a.getRight(), ctx, oc), oc);
			if (a.getOperator() == LogicalOperator.Or) return l.or(clause(a.getRight(), ctx, oc), true);
			// For NOT, the operand's folded value is negated.
			return new WhereClause(l.isCacheable(), l.getSql(), l.getConstant(), false, null).not();
		}
		if (BinaryCondition.Predicate.isConstant(e))
			return new WhereClause(true, e.toSql(), Boolean.TRUE.equals(ValueConverter.toBoolean(e.evaluate(ctx))), false, null);
		FilterExpression filter = null;
		if (e instanceof ComparisonExpression && ((ComparisonExpression) e).getRight() != null) {
			ComparisonExpression c = (ComparisonExpression) e;
			String op = c.getOperator();
			if (c.getLeft() instanceof ColumnRef && BinaryCondition.Predicate.isConstant(c.getRight())) {
				Object v = c.getRight().evaluate(ctx);
				// A NULL constant gives no range.
				if (v != null) filter = FilterExpression.of((ColumnRef) c.getLeft(), op, v);
			} else if (c.getRight() instanceof ColumnRef && BinaryCondition.Predicate.isConstant(c.getLeft())) {
				Object v = c.getLeft().evaluate(ctx);
				// With the constant on the left, the operator is mirrored: 1 < x becomes x > 1 and
				// 2 >= x becomes x <= 2, while = and <> stay.
				String flipped = op.equals("<>") ? op : op.startsWith("<") ? op.replace('<', '>') : op.startsWith(">") ? op.replace('>', '<') : op;
				if (v != null) filter = FilterExpression.of((ColumnRef) c.getRight(), flipped, v);
			}
		}
		return new WhereClause(true, e.toSql(), null, false, filter);
	}

	/** The conjuncts of a WHERE that compare a column of the given table (or of the only table) with constants, or null. */
	private static Expression sideFilter(Expression where, String qualifier, boolean only) throws ConnectionException {
		// Only AND is split; an OR or NOT as a whole yields null.
		if (where instanceof AndExpression && ((AndExpression) where).getOperator() == LogicalOperator.And) {
			Expression l = sideFilter(((AndExpression) where).getLeft(), qualifier, only), r = sideFilter(((AndExpression) where).getRight(), qualifier, only);
			return l == null ? r : r == null ? l : new AndExpression(LogicalOperator.And, l, r);
		}
		// IS tests are never passed on, and an unqualified column counts only when there is a
		// single table.
		if (!(where instanceof ComparisonExpression) || ((ComparisonExpression) where).getOperator().startsWith("IS")
				|| !(((ComparisonExpression) where).getLeft() instanceof ColumnRef)
				|| (((ColumnRef) ((ComparisonExpression) where).getLeft()).getTableAlias() == null ? !only
						: !qualifier.equalsIgnoreCase(((ColumnRef) ((ComparisonExpression) where).getLeft()).getTableAlias()))) return null;
		for (Expression c : where.children())
			if (c != ((ComparisonExpression) where).getLeft() && !BinaryCondition.Predicate.isConstant(c)) return null;
		// The full WHERE is still applied to the rows read, so this only narrows what the provider
		// returns.
		return where;
	}

	/** The rows of the FROM clause: one empty row for no table; joins combined left to right. */
	private EvalContext.Relation from(QueryNode node, EvalContext ctx, NullPaddedList parameters, ResultData source, TableName table,
			boolean noRows) throws Exception {
		if (node instanceof JoinedQueryNode) {
			JoinedQueryNode j = (JoinedQueryNode) node;
			EvalContext.Relation left = from(j.getLeftChild(), ctx, parameters, null, null, noRows);
			EvalContext.Relation right = from(j.getRightChild(), ctx, parameters, null, null, noRows);
			EvalContext.Relation out = new EvalContext.Relation();
			// Left columns come first, matching the copy order of each combined row.
			for (int i = 0; i < left.columns.size(); i++) out.addColumn(left.aliases.get(i), left.columns.get(i));
			for (int i = 0; i < right.columns.size(); i++) out.addColumn(right.aliases.get(i), right.columns.get(i));
			Filter f = j.getFilter();
			// The join condition resolves names against both sides.
			ctx.relation = out;
			for (Object[] l : left.rows) {
				boolean matched = false;
				for (Object[] r : right.rows) {
					Object[] row = new Object[out.columns.size()];
					System.arraycopy(l, 0, row, 0, l.length);
					System.arraycopy(r, 0, row, l.length, r.length);
					ctx.row = row;
					if (f.getCondition() == null || Boolean.TRUE.equals(ValueConverter.toBoolean(f.getCondition().evaluate(ctx)))) {
						out.rows.add(row);
						matched = true;
					}
				}
				// For LEFT joins, an unmatched left row is kept with NULLs on the right.
				if (!matched && "LEFT".equals(f.getJoinType())) {
					Object[] row = new Object[out.columns.size()];
					System.arraycopy(l, 0, row, 0, l.length);
					out.rows.add(row);
				}
			}
			return out;
		}
		NamedTable src = node.getSource();
		EvalContext.Relation rel = new EvalContext.Relation();
		// With no table, one empty row is returned, so SELECT 1 yields one row.
		if (src == null || table == null && source == null && !(src instanceof DerivedTable) && src.getTableName().isEmpty()) {
			rel.rows.add(new Object[0]);
			return rel;
		}
		ResultData data;
		if (source != null) data = source;
		else if (src instanceof DerivedTable) data = ctx.schemaOnly ? new RowListResult(describe(((DerivedTable) src).getQuery(), parameters), null)
				: executeQuery(((DerivedTable) src).getQuery(), parameters, 0, null, null);
		else {
			TableName name = table != null ? table : src.getReference();
			MetadataProvider provider = tables != null ? tables : connection == null ? null : connection.getProvider(name);
			if (provider == null) throw new ConnectionException("sql:table", "The table [" + name.getTable() + "] does not exist.");
			// Only the column list is needed; the provider is not queried.
			if (noRows) {
				String qualifier = src.getQualifier();
				for (ColumnDefinition c : provider.getMetadataColumns(name.getCatalog(), name.getSchema(), name.getTable()))
					rel.addColumn(qualifier, c instanceof ColumnInfo ? (ColumnInfo) c : ColumnInfo.of(c.getTableName(), c.getName(), c.getSqlType()));
				return rel;
			}
			SqlQuery q;
			// A grouped or DISTINCT query's ORDER BY and LIMIT apply to its groups or distinct rows, not to the table's rows
			if (node.getUnion() == null && table == null && node == ctx.top && !node.isDistinct()
					&& !grouped(node, node.getColumns(), node.getSortOrder())) {
				q = new SqlQuery(node.toSql());
				q.select = node;
			} else {
				q = SqlQuery.parse("SELECT * FROM " + name.getQualifiedName() + (src.getAlias() != null ? " AS [" + src.getAlias() + "]" : ""));
				// A join's side, a UNION's branch or a grouped query's table takes the WHERE conditions on its own columns: the API's filters for that table
				if (tables == null && table == null && ctx.top != null)
					q.getSelect().setWhere(sideFilter(base(ctx.top).getWhere(), src.getQualifier(), !(ctx.top instanceof JoinedQueryNode)));
			}
			data = provider.executeQuery(new QueryRequest(q, connection), parameters, 0);
		}
		// Everything is read into memory before joining and filtering.
		RowListResult all = RowListResult.readAll(data);
		String qualifier = src == null ? "" : src.getQualifier();
		for (ColumnInfo c : all.getColumns()) rel.addColumn(qualifier, c);
		rel.rows.addAll(all.getRows());
		return rel;
	}
}
