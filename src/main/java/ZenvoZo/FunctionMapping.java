/*
 * Keeps a map from lower-cased column name to store name for each normalized qualified table, and
 * rewrites a parsed query to use those names. The maps must be filled by addColumn and addFunction
 * before apply runs. apply rewrites each union member in turn, covering its select list, join
 * conditions, WHERE, HAVING, GROUP BY and ORDER BY.
 */
package ZenvoZo;

import java.util.HashMap;
import java.util.Map;

/** Maps the columns of a query to the names a store keeps them under, and rewrites the query with them. */
public class FunctionMapping {
	private final Map<String, Map<String, String>> tables = new HashMap<>();

	private static String key(String catalog, String schema, String table) {
		return StringUtils.normalizeKey(new TableName(catalog, schema, table).getQualifiedName());
	}

	public void addColumn(String catalog, String schema, String table, String column) {
		// putIfAbsent keeps a store name already set by addFunction, so addColumn only maps an
		// unseen column to itself.
		tables.computeIfAbsent(key(catalog, schema, table), k -> new HashMap<>()).putIfAbsent(column.toLowerCase(), column);
	}

	public void addFunction(String catalog, String schema, String table, String column, String storeName) {
		// put replaces any earlier store name for the column.
		tables.computeIfAbsent(key(catalog, schema, table), k -> new HashMap<>()).put(column.toLowerCase(), storeName);
	}

	/** Renames each column reference to its store name; a renamed select item keeps its label as alias. */
	public void apply(SqlQuery query) throws Exception {
		for (QueryNode u = query.getSelect(); u != null; u = u.getUnion()) {
			Map<String, Map<String, String>> byQualifier = new HashMap<>();
			// Walks a left-deep join chain: each join's right child supplies a table, and the walk
			// continues down the left child until a plain node, whose own source is taken last.
			for (QueryNode n = u; n != null; n = n instanceof JoinedQueryNode ? ((JoinedQueryNode) n).getLeftChild() : null) {
				QueryNode side = n instanceof JoinedQueryNode ? ((JoinedQueryNode) n).getRightChild() : n;
				NamedTable src = side.getSource();
				// Only base tables that have mappings are recorded, under their lower-cased
				// qualifier; a derived table's query is rewritten separately by calling apply on a
				// fresh SqlQuery that wraps it.
				if (src != null && !(src instanceof DerivedTable) && tables.containsKey(StringUtils.normalizeKey(src.getReference().getQualifiedName())))
					byQualifier.put(src.getQualifier().toLowerCase(), tables.get(StringUtils.normalizeKey(src.getReference().getQualifiedName())));
				if (src instanceof DerivedTable) {
					SqlQuery sub = new SqlQuery(null);
					sub.select = ((DerivedTable) src).getQuery();
					apply(sub);
				}
			}
			ColumnList<NamedNodeBase> cols = u.getColumns();
			for (int i = 0; i < cols.size(); i++) {
				NamedNodeBase done = (NamedNodeBase) rename(cols.get(i), byQualifier);
				// A replaced select item keeps its old label as alias, so the result column keeps
				// its name; e.g. title mapped to s_title comes out as s_title AS title.
				if (done != cols.get(i) && !done.hasAlias()) done.setAlias(cols.get(i).getLabel());
				cols.set(i, done);
			}
			for (QueryNode n = u; n != null; n = n instanceof JoinedQueryNode ? ((JoinedQueryNode) n).getLeftChild() : null) {
				if (n instanceof JoinedQueryNode && ((JoinedQueryNode) n).getFilter().getCondition() != null) {
					Filter f = ((JoinedQueryNode) n).getFilter();
					((JoinedQueryNode) n).setFilter(new Filter(f.getJoinType(), rename(f.getCondition(), byQualifier)));
				}
				if (n.getWhere() != null) n.setWhere(rename(n.getWhere(), byQualifier));
				if (n.getHaving() != null) n.setHaving(rename(n.getHaving(), byQualifier));
				ColumnList<Expression> g = n.getGroupBy();
				for (int i = 0; i < g.size(); i++) g.set(i, rename(g.get(i), byQualifier));
			}
			ColumnList<OrderItem> order = u.getSortOrder();
			for (int i = 0; i < order.size(); i++)
				order.set(i, new OrderItem(rename(order.get(i).getExpression(), byQualifier), order.get(i).isDescending()));
		}
	}

	private static Expression rename(Expression e, Map<String, Map<String, String>> byQualifier) {
		if (e instanceof ColumnRef && !((ColumnRef) e).isStar()) {
			ColumnRef ref = (ColumnRef) e;
			// The first qualifier whose map holds the column wins, as long as the reference has no
			// table alias or its alias matches that qualifier; a reference no qualifier matches is
			// returned unchanged.
			for (Map.Entry<String, Map<String, String>> t : byQualifier.entrySet()) {
				String store = t.getValue().get(ref.getColumnName().toLowerCase());
				if (store != null && (ref.getTableAlias() == null || ref.getTableAlias().equalsIgnoreCase(t.getKey()))) {
					if (store.equals(ref.getColumnName())) return e;
					ColumnRef renamed = new ColumnRef(ref.getTableAlias(), store);
					renamed.setAlias(ref.getAlias());
					return renamed;
				}
			}
			return e;
		}
		// Any other node is rewritten in place: each child is renamed recursively and set back
		// only when a different node came back.
		Expression[] children = e.children();
		for (int i = 0; i < children.length; i++) {
			Expression done = rename(children[i], byQualifier);
			if (done != children[i]) e.setChild(i, done);
		}
		return e;
	}
}
