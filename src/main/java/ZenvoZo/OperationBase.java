package ZenvoZo;

/**
 * A statement run on a connection: {@link #run()} validates it, prepares it (the rewriters) and executes it.
 * {@code options} holds the QueryFlags of the run; {@code aliasTable} and {@code origin} describe the table a
 * subclass reads for the projection.
 */
public abstract class OperationBase {
	protected YouTubeConnection connection;
	protected SqlQuery statement;
	protected int options;
	protected int maxRows;
	protected boolean hasResults;
	protected ExecutionContext context;
	protected TableName aliasTable;
	protected Object origin;
	private boolean initialized;

	public void setConnection(YouTubeConnection connection) {
		this.connection = connection;
		this.context = new ExecutionContext(connection);
	}

	/** Bit 2: the operation needs an open connection. */
	public int getFlags() {
		return 2;
	}

	public void setStatement(SqlQuery statement) throws Exception {
		this.statement = statement;
		if (context != null) context.setParameters(statement.getBindings());
		initialized = false;
	}

	/** Applies the rewriters (CURDATE() to CURRENT_DATE()) to the statement, once. */
	protected void initialize() throws Exception {
		if (!initialized && statement.getSelect() != null) QueryRewriter.rewrite(statement, null);
		initialized = true;
	}

	protected void validate() throws Exception {
		if (statement == null) throw new ConnectionException("sql:exec", "No statement was set.");
	}

	protected void prepare() throws Exception {
		initialize();
	}

	protected abstract ResultData execute() throws Exception;

	public ResultData run() throws Exception {
		validate();
		prepare();
		return execute();
	}
}
