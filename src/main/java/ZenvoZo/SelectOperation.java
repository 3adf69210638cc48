package ZenvoZo;

/** The SELECT of a JDBC statement: a QueryOperation whose rows the engine computes from the tables' providers. */
final class SelectOperation extends QueryOperation {
	SelectOperation(YouTubeConnection connection, SqlQuery query, int options, int maxRows) throws Exception {
		setConnection(connection);
		this.options = options;
		this.maxRows = maxRows;
		setStatement(query);
	}

	@Override
	protected ResultData runQuery() throws Exception {
		return openCursor(new QueryEngine(connection), new Criteria(statement, maxRows), statement.getBindings());
	}
}
