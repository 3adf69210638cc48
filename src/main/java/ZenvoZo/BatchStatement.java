package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** Statements run together on a connection, each with its own parameters: the update count and the error of each. */
public class BatchStatement {
	private final YouTubeConnection connection;
	private final List<SqlQuery> statements = new ArrayList<>();
	private final List<NullPaddedList> parameters = new ArrayList<>();
	private int[] counts;
	private Exception[] errors;

	public BatchStatement(YouTubeConnection connection) {
		this.connection = connection;
	}

	public void addBatch(SqlQuery sql, NullPaddedList params) {
		statements.add(sql);
		parameters.add((NullPaddedList) params.clone());
		counts = null;
	}

	/** Runs the statements (again, if one was added since); the rows each changed, 0 for one that failed. */
	public int[] getUpdateCounts() {
		if (counts == null) {
			counts = new int[statements.size()];
			errors = new Exception[counts.length];
			for (int i = 0; i < counts.length; i++) {
				try {
					ResultData rd = connection.execute(statements.get(i).getText(), parameters.get(i), 0);
					counts[i] = Math.max(rd.getUpdateCount(), 0);
					rd.close();
				} catch (Exception e) {
					errors[i] = e;
				}
			}
		}
		return counts;
	}

	/** The error of a statement of the batch, or null. */
	public Exception getError(int index) {
		getUpdateCounts();
		return errors[index];
	}
}
