package ZenvoZo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A connection of the driver: its properties (keys in lower case, validated and defaulted by the driver), the
 * providers of its tables, and the statements it runs. The JDBC Connection members a client calls are the
 * public methods below; {@link JdbcProxy} presents the object as a {@link Connection}.
 */
public class YouTubeConnection {
	private final String url;
	private final Properties props;
	private boolean closed;
	private Connection proxy;

	public YouTubeConnection(String url, Properties props) {
		this.url = url;
		this.props = props == null ? new Properties() : props;
	}

	/** The connection as a java.sql.Connection. */
	public synchronized Connection asConnection() {
		if (proxy == null) proxy = JdbcProxy.wrap(Connection.class, this);
		return proxy;
	}

	public String getUrl() {
		return url;
	}

	/** The value of a connection property (name matched without case), or null. */
	public String getProperty(String name) {
		return props.getProperty(name.toLowerCase(java.util.Locale.ROOT));
	}

	public boolean getBoolean(String name, boolean def) {
		String v = getProperty(name);
		return v == null || v.isEmpty() ? def : v.equalsIgnoreCase("true");
	}

	public int getInt(String name, int def) {
		String v = getProperty(name);
		try {
			return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean isOpen() {
		return !closed;
	}

	/**
	 * The provider of a table: the sys_* tables and the YouTube tables are served by the providers their issues
	 * register here; null for a table nobody serves.
	 */
	public MetadataProvider getProvider(TableName table) {
		return null;
	}

	/** Runs a stored procedure ({@code EXEC name p = v, …}). */
	public ResultData callProcedure(String name, NullPaddedList inputs) throws Exception {
		throw new ConnectionException("sql:exec", "The stored procedure [" + name + "] does not exist.");
	}

	/** Runs a statement with its parameters; maxRows 0 means no limit. */
	public ResultData execute(String sql, NullPaddedList params, int maxRows) throws Exception {
		if (closed) throw new ConnectionException("201", "The connection is closed.");
		if (sql != null && sql.trim().startsWith("<")) {
			CommandBase command = new CommandBase();
			command.setText(sql);
			return new UpdategramExecutor().run(this, command);
		}
		SqlQuery query = SqlQuery.parse(sql);
		if (params.size() < query.getParameterCount())
			throw new ConnectionException("sql:param", "The statement has " + query.getParameterCount() + " parameter(s), but "
					+ params.size() + " value(s) were given.");
		if (query.getProcedure() != null) {
			EvalContext ctx = new EvalContext(this, values(params));
			NullPaddedList inputs = new NullPaddedList();
			for (ParamDescriptor p : query.getProcedureParams())
				inputs.add(new ParamDescriptor(p.getName(), ((Expression) p.getValue()).evaluate(ctx)));
			return callProcedure(query.getProcedure(), inputs);
		}
		if (query.getTarget() != null) return new DeleteCommand().execute(this, query, params);
		rewrite(query.getSelect());
		return new QueryEngine(this).executeQuery(query.getSelect(), params, maxRows, null, null);
	}

	/** Applies the rewriters (CURDATE() to CURRENT_DATE()) to the select lists and conditions of a query. */
	private static void rewrite(QueryNode node) throws Exception {
		for (QueryNode n = node; n != null; n = n.getUnion()) {
			new ItemRewriter(null, null).visit(n, null);
			for (QueryNode side = n; side != null; side = side instanceof JoinedQueryNode ? ((JoinedQueryNode) side).getLeftChild() : null) {
				QueryNode single = side instanceof JoinedQueryNode ? ((JoinedQueryNode) side).getRightChild() : side;
				if (single.getSource() instanceof DerivedTable) rewrite(((DerivedTable) single.getSource()).getQuery());
				if (side instanceof JoinedQueryNode && ((JoinedQueryNode) side).getFilter().getCondition() instanceof NamedNodeBase) {
					Filter f = ((JoinedQueryNode) side).getFilter();
					((JoinedQueryNode) side).setFilter(new Filter(f.getJoinType(), TreeRewriter.rewrite((NamedNodeBase) f.getCondition(), null, new ColumnRewriter())));
				}
			}
			QueryNode base = QueryEngine.base(n);
			if (base.getWhere() instanceof NamedNodeBase) base.setWhere(TreeRewriter.rewrite((NamedNodeBase) base.getWhere(), null, new ColumnRewriter()));
			if (base.getHaving() instanceof NamedNodeBase) base.setHaving(TreeRewriter.rewrite((NamedNodeBase) base.getHaving(), null, new ColumnRewriter()));
		}
	}

	private static java.util.List<Object> values(NullPaddedList params) {
		java.util.List<Object> list = new java.util.ArrayList<>();
		for (ParamDescriptor p : params) list.add(p == null ? null : p.getValue());
		return list;
	}

	/** A batch of statements (the several statements of an updategram block); {@code sql}, the first one's, is parsed. */
	public BatchStatement prepareBatch(String sql) throws ConnectionException {
		SqlQuery.parse(sql);
		return new BatchStatement(this);
	}

	// java.sql.Connection

	public Statement createStatement() throws SQLException {
		check();
		return JdbcProxy.wrap(PreparedStatement.class, new YouTubeStatement(this, null));
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		check();
		try {
			SqlQuery.parse(sql);
		} catch (ConnectionException e) {
			throw new SQLException(e.getMessage(), "42000", e);
		}
		return JdbcProxy.wrap(PreparedStatement.class, new YouTubeStatement(this, sql));
	}

	private void check() throws SQLException {
		if (closed) throw new SQLException("The connection is closed.", "08003");
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isValid(int timeout) {
		return !closed;
	}

	public boolean getAutoCommit() {
		return true;
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (!autoCommit) throw new java.sql.SQLFeatureNotSupportedException("Transactions are not supported.");
	}

	public boolean isReadOnly() {
		return false;
	}

	public java.sql.SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}

	public String getCatalog() {
		return "YouTube";
	}

	public String getSchema() {
		return "YouTube";
	}

	public int getTransactionIsolation() {
		return Connection.TRANSACTION_NONE;
	}
}
