package ZenvoZo;

/**
 * Renames the table references of a query (every FROM and JOIN item, in subqueries and union branches too) and
 * rewrites its select items. The base applies the case mode (1: table names in lower case, 2: upper case).
 */
public abstract class BaseQueryRewriter {
	protected ObjectType objectType;
	private int caseMode;

	public void setCaseMode(int caseMode) {
		this.caseMode = caseMode;
	}

	protected TableInfo replaceTableNames(TableInfo table) throws Exception {
		String name = CacheJob.storeName(table.getName(), caseMode);
		// The same instance is returned when nothing changes. renameTables detects a rename by
		// identity.
		if (name.equals(table.getName())) return table;
		// A table without an alias gets its old name as alias, so the query can still refer to it
		// by that name.
		return new TableInfo(table.getCatalog(), table.getSchema(), name, table.hasAlias() ? table.getAlias() : table.getName(),
				table.getType(), table.getComment(), table.getOwner(), table.getSource(), table.getOptions());
	}

	/**
	 * By default items are kept unchanged. Subclasses override this.
	 */
	protected NamedNodeBase rewriteQuery(NamedNodeBase node) throws Exception {
		return node;
	}

	/** Renames the tables of the checker's query; whether any changed. */
	public boolean renameTables(TableNameChecker checker) throws Exception {
		boolean changed = false;
		for (QueryNode side : TableCollector.sides(checker.getQuery())) {
			NamedTable src = side.getSource();
			// Derived tables and sources without a table name are left alone.
			if (src == null || src instanceof DerivedTable || src.getTableName().isEmpty()) continue;
			TableName ref = src.getReference();
			// Set before each call, so a replaceTableNames override can read what kind of object
			// it renames.
			objectType = ObjectType.TABLE;
			TableInfo in = new TableInfo(ref.getCatalog(), ref.getSchema(), ref.getTable(), src.getAlias(), "TABLE", null, null, src, null);
			TableInfo out = replaceTableNames(in);
			if (out != in) {
				side.setSource(new NamedTable(new TableName(out.getCatalog(), out.getSchema(), out.getName()), out.getAlias()));
				changed = true;
			}
		}
		return changed;
	}

	/** Renames the tables of the query and rewrites the items of its select lists. */
	public void rewrite(SqlQuery query) throws Exception {
		// Tables are renamed before the select items are rewritten. Every union branch is visited.
		renameTables(new TableNameChecker(query.getSelect()));
		for (QueryNode u = query.getSelect(); u != null; u = u.getUnion()) {
			ColumnList<NamedNodeBase> cols = u.getColumns();
			for (int i = 0; i < cols.size(); i++) cols.set(i, rewriteQuery(cols.get(i)));
		}
	}
}
