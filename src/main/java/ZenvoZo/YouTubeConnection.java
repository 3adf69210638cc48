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
public class YouTubeConnection implements CatalogConnection {
	private final String url;
	private final Properties props;
	private boolean closed;
	private Connection proxy;
	private final MetadataContext metadata = new MetadataContext(this);
	private final YouTubeTables tables = new YouTubeTables(this);
	private Connection cacheStore;

	public YouTubeConnection(String url, Properties props) {
		this.url = url;
		// A null argument becomes empty properties, so lookups give null instead of failing.
		this.props = props == null ? new Properties() : props;
	}

	/** The connection as a java.sql.Connection. */
	public synchronized Connection asConnection() {
		// Created once under the lock, so concurrent callers share one proxy.
		if (proxy == null) proxy = JdbcProxy.wrap(Connection.class, this);
		return proxy;
	}

	public String getUrl() {
		return url;
	}

	/** The value of a connection property (name matched without case), or null. */
	public String getProperty(String name) {
		// Keys are stored in lower case. ROOT keeps the lowering independent of the default
		// locale.
		return props.getProperty(name.toLowerCase(java.util.Locale.ROOT));
	}

	public boolean getBoolean(String name, boolean def) {
		String v = getProperty(name);
		// Empty means the default. Anything but "true" in any case is false, so "yes" gives false.
		return v == null || v.isEmpty() ? def : v.equalsIgnoreCase("true");
	}

	public int getInt(String name, int def) {
		String v = getProperty(name);
		try {
			// Unparsable text such as "10x" also gives the default.
			return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean isOpen() {
		return !closed;
	}

	/** An entry {@code name=value} of the {@code Other} property (entries separated by ';' or line breaks), or null. */
	public String getOtherSetting(String name) {
		String other = getProperty("other");
		if (other == null) return null;
		// Entries split on any run of ';', CR or LF. From "A=1;QueryPassthrough=true",
		// QueryPassthrough gives "true". The first entry of the name wins.
		for (String entry : other.split("[;\\r\\n]+")) {
			int eq = entry.indexOf('=');
			// eq > 0 skips entries with no name. The value keeps any later '='.
			if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(name)) return entry.substring(eq + 1).trim();
		}
		return null;
	}

	/** Whether statements go to the source as they are (Other: {@code QueryPassthrough=true}), without the rewriters. */
	public boolean isPassThrough() {
		return "true".equalsIgnoreCase(getOtherSetting("QueryPassthrough"));
	}

	/** The properties of the connection (keys in lower case); without defaults, only those given a value. */
	public Properties getOptions(boolean withDefaults) {
		Properties copy = new Properties();
		for (String k : props.stringPropertyNames())
			if (withDefaults || !props.getProperty(k).isEmpty()) copy.setProperty(k, props.getProperty(k));
		return copy;
	}

	/** The connection as the sys_ tables see it. */
	public MetadataContext getMetadataContext() {
		return metadata;
	}

	/** The user (property User) and database (the catalog) of the connection. */
	public Login getLogin() {
		// A missing user becomes "".
		return new Login(getProperty("user") == null ? "" : getProperty("user"), getCatalog());
	}

	/**
	 * The AutoCache store: the JDBC URL of CacheConnection (its driver class in CacheDriver), else a SQLite
	 * database at CacheLocation (default: youtube-cache.db in the temporary directory).
	 */
	public synchronized Connection getCacheStore() throws Exception {
		// A store found closed is opened again.
		if (cacheStore == null || cacheStore.isClosed()) {
			String url = getProperty("cacheconnection"), driver = getProperty("cachedriver");
			// The driver class is loaded first so DriverManager can find it for the URL.
			if (driver != null && !driver.isEmpty()) Class.forName(driver);
			if (url == null || url.isEmpty()) {
				String location = getProperty("cachelocation");
				// For example, /tmp/youtube-cache.db when java.io.tmpdir is /tmp.
				if (location == null || location.isEmpty())
					location = new java.io.File(System.getProperty("java.io.tmpdir"), "youtube-cache.db").getPath();
				url = "jdbc:sqlite:" + location;
			}
			cacheStore = java.sql.DriverManager.getConnection(url);
		}
		return cacheStore;
	}

	/** The dialect of the cache store: SQLite's, or the standard one for another database. */
	public SqlDialect getDialect(boolean live) {
		String url = getProperty("cacheconnection");
		// SQLite when no cache URL is set or the URL is a SQLite one.
		if (url == null || url.isEmpty() || url.startsWith("jdbc:sqlite:")) return new SqliteTypeMapping("Sqlite");
		return new StandardSqlType(url.split(":")[1]);
	}

	/**
	 * The provider of a table: {@link YouTubeTables} for the YouTube tables and sys_connect, {@link SysTableMetadata}
	 * for the other sys_* tables; null for a table nobody serves.
	 */
	public MetadataProvider getProvider(TableName table) {
		// Checked before the sys_ prefix so that sys_connect goes to the YouTube tables.
		if (table.getTable().equalsIgnoreCase("sys_connect")) return tables;
		if (table.getTable().toLowerCase().startsWith("sys_")) return new SysTableMetadata(metadata);
		try {
			// A failed lookup counts as no provider.
			return YouTubeTables.hasTable(table.getTable()) ? tables : null;
		} catch (ConnectionException e) {
			return null;
		}
	}

	/** Runs a stored procedure ({@code EXEC name p = v, …}). */
	public ResultData callProcedure(String name, NullPaddedList inputs) throws Exception {
		return tables.callProcedure(name, inputs);
	}

	/** Runs a statement with its parameters, recorded in sys_querystats; maxRows 0 means no limit. */
	public ResultData execute(String sql, NullPaddedList params, int maxRows) throws Exception {
		if (closed) throw new ConnectionException("201", "The connection is closed.");
		// Keyed by the connection's identity hash. The finally block records even a failed run,
		// with count 0.
		QueryStat stat = QueryStatsSource.start(String.valueOf(System.identityHashCode(this)), sql);
		ResultData result = null;
		try {
			return result = run(sql, params, maxRows);
		} finally {
			QueryStatsSource.finish(stat, result == null ? 0 : result.getUpdateCount());
		}
	}

	private ResultData run(String sql, NullPaddedList params, int maxRows) throws Exception {
		// Text starting with '<' runs as an updategram and skips the parameter count check.
		if (sql != null && sql.trim().startsWith("<")) {
			CommandBase command = new CommandBase();
			command.setText(sql);
			return new UpdategramExecutor().run(this, command);
		}
		SqlQuery query = SqlQuery.parse(sql);
		// More values than markers are accepted; fewer are refused.
		if (params.size() < query.getParameterCount())
			throw new ConnectionException("sql:param", "The statement has " + query.getParameterCount() + " parameter(s), but "
					+ params.size() + " value(s) were given.");
		if (query.getProcedure() != null) {
			// Argument expressions are evaluated against the bound values before the procedure
			// runs.
			EvalContext ctx = new EvalContext(this, values(params));
			NullPaddedList inputs = new NullPaddedList();
			for (ParamDescriptor p : query.getProcedureParams())
				inputs.add(new ParamDescriptor(p.getName(), ((Expression) p.getValue()).evaluate(ctx)));
			return callProcedure(query.getProcedure(), inputs);
		}
		if (query.getReplicateRequest() != null) throw new ConnectionException("sql:replicate", "REPLICATE is not supported.");
		// Queries with a target go to DeleteCommand; only the rest are bound and run as selects.
		if (query.getTarget() != null) return new DeleteCommand().execute(this, query, params);
		query.bind(params);
		return new SelectOperation(this, query, 0, maxRows).run();
	}

	private static java.util.List<Object> values(NullPaddedList params) {
		java.util.List<Object> list = new java.util.ArrayList<>();
		// Null entries of the list become null values.
		for (ParamDescriptor p : params) list.add(p == null ? null : p.getValue());
		return list;
	}

	/** A batch of statements (the several statements of an updategram block); {@code sql}, the first one's, is parsed. */
	public BatchStatement prepareBatch(String sql) throws ConnectionException {
		// Parsed only so syntax errors surface here; the result is dropped.
		SqlQuery.parse(sql);
		return new BatchStatement(this);
	}

	// java.sql.Connection

	public Statement createStatement() throws SQLException {
		check();
		// Wrapped as a PreparedStatement too, with no SQL until one is executed.
		return JdbcProxy.wrap(PreparedStatement.class, new YouTubeStatement(this, null));
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		check();
		try {
			// Syntax errors surface at prepare time with SQLState 42000.
			SqlQuery.parse(sql);
		} catch (ConnectionException e) {
			throw new SQLException(e.getMessage(), "42000", e);
		}
		return JdbcProxy.wrap(PreparedStatement.class, new YouTubeStatement(this, sql));
	}

	private void check() throws SQLException {
		// 08003 is the SQLState for a connection that does not exist.
		if (closed) throw new SQLException("The connection is closed.", "08003");
	}

	public void close() throws SQLException {
		// Set first, so the connection counts as closed even if closing the cache store throws.
		closed = true;
		if (cacheStore != null) cacheStore.close();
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
		// Only auto-commit on is accepted, and it changes nothing.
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

	/** The columns of a statement's result, without running it. */
	public ResultData describe(String sql, NullPaddedList params) throws Exception {
		SqlQuery query = SqlQuery.parse(sql);
		// A statement that is not a SELECT has no result columns: null.
		if (query.getSelect() == null) return null;
		query.bind(params);
		return new SelectOperation(this, query, QueryFlags.SCHEMA_ONLY, 0).run();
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
