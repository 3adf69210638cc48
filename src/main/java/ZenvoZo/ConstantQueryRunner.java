package ZenvoZo;

/** Runs a SELECT that reads no table ({@code SELECT 1+1}). */
public class ConstantQueryRunner {
	private final YouTubeConnection connection;
	private final NullPaddedList parameters;

	/** @param parameters the values of the {@code ?} markers; null for the statement's own bindings */
	public ConstantQueryRunner(YouTubeConnection connection, NullPaddedList parameters) {
		this.connection = connection;
		this.parameters = parameters;
	}

	public ResultData run(SqlQuery query) throws Exception {
		return new QueryEngine(connection).executeQuery(query.getSelect(), parameters != null ? parameters : query.getBindings(), 0, null, null);
	}
}
