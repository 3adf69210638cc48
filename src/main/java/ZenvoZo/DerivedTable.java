/*
 * A subquery used as a table and named by its alias. It renders as the parenthesized subquery SQL
 * followed by the bracketed alias.
 */
package ZenvoZo;

/** A subquery in FROM: {@code (SELECT …) [AS] alias}. */
public class DerivedTable extends NamedTable {
	private final QueryNode query;

	public DerivedTable(QueryNode query, String alias) {
		super(null, alias);
		this.query = query;
	}

	public QueryNode getQuery() {
		return query;
	}

	@Override
	public String getTableName() {
		// Without an alias, the table name is empty text rather than null.
		return getAlias() == null ? "" : getAlias();
	}

	@Override
	public boolean needsRewrite() {
		return true;
	}

	@Override
	public String toSql() {
		return "(" + query.toSql() + ")" + (getAlias() == null ? "" : " AS [" + getAlias() + "]");
	}
}
