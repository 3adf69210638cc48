package ZenvoZo;

/** What a row source is asked for: the query, and at most how many rows (0: all). */
public class Criteria {
	private final SqlQuery query;
	private final int maxRows;

	public Criteria(SqlQuery query, int maxRows) {
		this.query = query;
		this.maxRows = maxRows;
	}

	public SqlQuery getQuery() {
		return query;
	}

	public int getMaxRows() {
		return maxRows;
	}
}
