package ZenvoZo;

import java.util.List;

/** A batch INSERT/UPDATE/DELETE/UPSERT on a table: its id, statement and the result of each row (or null). */
public class TableBatch {
	private final TableName table;
	private final String batchId;
	private final SqlQuery query;
	private final List<ConnectionParams> results;

	public TableBatch(TableName table, String batchId, SqlQuery query, List<ConnectionParams> results) {
		this.table = table;
		this.batchId = batchId;
		this.query = query;
		this.results = results;
	}

	public TableName getTable() {
		return table;
	}

	public String getBatchId() {
		return batchId;
	}

	public SqlQuery getQuery() {
		return query;
	}

	/** Per row: Success, ErrorStatusCode, ErrorMessage and the key; null when they are in the LastResultInfo result. */
	public List<ConnectionParams> getResults() {
		return results;
	}
}
