package ZenvoZo;

/** A query handed to a table's provider: the SELECT on that one table, and the connection. */
public class QueryRequest {
	private final SqlQuery query;
	private final YouTubeConnection connection;

	public QueryRequest(SqlQuery query, YouTubeConnection connection) {
		this.query = query;
		this.connection = connection;
	}

	public SqlQuery getQuery() {
		return query;
	}

	public YouTubeConnection getConnection() {
		return connection;
	}
}
