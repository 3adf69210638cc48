/*
 * Runs SQL text, or the prepared SQL, through the owning YouTubeConnection and turns each
 * ResultData it gets back into either an update count or an in-memory CachedRowSet. Positional
 * parameters set by the setXxx methods go into a list that is passed along with the prepared SQL.
 * A statement created without SQL runs only the text it is given and refuses parameters. Each
 * execution replaces the previous result, and execution, metadata and binding first check that
 * neither the statement nor its connection is closed.
 */
package ZenvoZo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.sql.RowSetMetaData;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * A Statement or PreparedStatement ({@code ?} parameters bound by position) of a YouTubeConnection; the JDBC
 * members a client calls are the public methods below. Results come back as a CachedRowSet, which serves the
 * ResultSet and ResultSetMetaData calls.
 */
public class YouTubeStatement {
	private final YouTubeConnection connection;
	private final String sql;
	/**
	 * Parameter descriptors at 0-based positions (index 1 is at 0); positions never set stay null.
	 */
	private final NullPaddedList params = new NullPaddedList();
	private ResultSet resultSet;
	/**
	 * An updateCount of -1 means no count; a maxRows of 0 or less reads all rows.
	 */
	private int updateCount = -1, maxRows, queryTimeout;
	private boolean closed;

	YouTubeStatement(YouTubeConnection connection, String sql) {
		this.connection = connection;
		this.sql = sql;
	}

	public ResultSet executeQuery(String text) throws SQLException {
		if (!execute(text)) throw new SQLException("The statement returned no result set.", "07000");
		return resultSet;
	}

	public ResultSet executeQuery() throws SQLException {
		return executeQuery(prepared());
	}

	public boolean execute() throws SQLException {
		return execute(prepared());
	}

	public int executeUpdate() throws SQLException {
		return executeUpdate(prepared());
	}

	public int executeUpdate(String text) throws SQLException {
		if (execute(text)) throw new SQLException("The statement returned a result set.", "07000");
		return updateCount;
	}

	public boolean execute(String text) throws SQLException {
		check();
		// Cleared first, so a failed run leaves no result from the previous one.
		resultSet = null;
		updateCount = -1;
		try {
			ResultData data = connection.execute(text, sql == null ? new NullPaddedList() : params, maxRows);
			// A count of 0 or more marks a statement without rows, so its data is closed at once.
			if (data.getUpdateCount() >= 0) {
				updateCount = data.getUpdateCount();
				data.close();
				return false;
			}
			resultSet = toResultSet(data, maxRows);
			return true;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			// Errors the connection reports from parsing the SQL get SQLSTATE 42000; all others
			// get HY000.
			throw new SQLException(e.getMessage(), e instanceof ConnectionException && "sql:parse".equals(((ConnectionException) e).getSource())
					? "42000" : "HY000", e);
		}
	}

	private String prepared() throws SQLException {
		if (sql == null) throw new SQLException("The statement has no prepared SQL.", "HY010");
		return sql;
	}

	/** The rows (at most maxRows, 0: all) and columns of a result as a ResultSet. */
	static ResultSet toResultSet(ResultData data, int maxRows) throws Exception {
		try {
			ColumnInfo[] cols = data.getColumns();
			RowSetMetaData md = new RowSetMetaDataImpl();
			md.setColumnCount(cols.length);
			for (int i = 0; i < cols.length; i++) {
				md.setColumnName(i + 1, cols[i].getName());
				md.setColumnLabel(i + 1, cols[i].getLabel());
				md.setColumnType(i + 1, cols[i].getSqlType());
				md.setColumnTypeName(i + 1, cols[i].getTypeName());
				md.setTableName(i + 1, cols[i].getTableName() == null ? "" : cols[i].getTableName());
				md.setColumnDisplaySize(i + 1, Math.max(cols[i].getSize(), 0));
				md.setNullable(i + 1, cols[i].isNullable() ? ResultSetMetaDataNullable.NULLABLE : ResultSetMetaDataNullable.NO_NULLS);
			}
			CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
			rs.setMetaData(md);
			// The count is checked before data.next(), so with maxRows 2 the loop stops after two
			// rows without reading a third.
			for (int n = 0; (maxRows <= 0 || n < maxRows) && data.next(); n++) {
				rs.moveToInsertRow();
				for (int i = 0; i < cols.length; i++) {
					// Values of the driver's DateValue type go in as Timestamps; a null value
					// needs updateNull.
					Object v = data.getValue(i, 0);
					if (v == null) rs.updateNull(i + 1);
					else rs.updateObject(i + 1, v instanceof DateValue ? ((DateValue) v).toTimestamp() : v);
				}
				rs.insertRow();
			}
			// Leaving the insert row and moving before the first row lets the caller's first
			// next() land on row one.
			rs.moveToCurrentRow();
			rs.beforeFirst();
			return rs;
		} finally {
			// The ResultData is closed whether or not building the row set succeeds.
			data.close();
		}
	}

	private interface ResultSetMetaDataNullable {
		int NULLABLE = java.sql.ResultSetMetaData.columnNullable, NO_NULLS = java.sql.ResultSetMetaData.columnNoNulls;
	}

	private void check() throws SQLException {
		if (closed) throw new SQLException("The statement is closed.", "HY010");
		if (connection.isClosed()) throw new SQLException("The connection is closed.", "08003");
	}

	/** The columns of the prepared statement's result, without running it. */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		check();
		try {
			ResultData data = connection.describe(prepared(), params);
			// A null description gives null metadata; otherwise the description is read in full
			// (maxRows 0) only to build its metadata.
			return data == null ? null : toResultSet(data, 0).getMetaData();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), "HY000", e);
		}
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	/**
	 * Each execution yields one result, so the current one is dropped and false is returned.
	 */
	public boolean getMoreResults() {
		resultSet = null;
		updateCount = -1;
		return false;
	}

	public void setMaxRows(int max) {
		maxRows = max;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setQueryTimeout(int seconds) {
		queryTimeout = seconds;
	}

	public int getQueryTimeout() {
		return queryTimeout;
	}

	public void setFetchSize(int rows) {
	}

	public int getFetchSize() {
		return 0;
	}

	public java.sql.SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}

	public Connection getConnection() {
		return connection.asConnection();
	}

	public void close() {
		// Only sets a flag; check() then refuses execution, metadata and binding with HY010.
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	// PreparedStatement parameters, 1-based

	public void setObject(int index, Object value) throws SQLException {
		check();
		if (sql == null || index < 1) throw new SQLException("Invalid parameter index " + index + ".", "07009");
		// Grows the list until the index exists; setting index 3 on an empty list leaves positions
		// 0 and 1 null.
		if (params.size() < index) params.setSize(index);
		// A java.util.Date that is not a java.sql.Date, Timestamp and Time included, becomes a
		// DateValue; a java.sql.Date and all other values go in unchanged.
		params.set(index - 1, new ParamDescriptor(String.valueOf(index), value instanceof java.util.Date
				&& !(value instanceof java.sql.Date) ? DateValue.of((java.util.Date) value) : value));
	}

	public void setNull(int index, int sqlType) throws SQLException {
		// The SQL type is ignored, and null is bound.
		setObject(index, null);
	}

	public void setString(int index, String value) throws SQLException {
		setObject(index, value);
	}

	public void setInt(int index, int value) throws SQLException {
		setObject(index, value);
	}

	public void setLong(int index, long value) throws SQLException {
		setObject(index, value);
	}

	public void setDouble(int index, double value) throws SQLException {
		setObject(index, value);
	}

	public void setBoolean(int index, boolean value) throws SQLException {
		setObject(index, value);
	}

	public void setBigDecimal(int index, java.math.BigDecimal value) throws SQLException {
		setObject(index, value);
	}

	public void setDate(int index, java.sql.Date value) throws SQLException {
		setObject(index, value);
	}

	public void setTimestamp(int index, java.sql.Timestamp value) throws SQLException {
		setObject(index, value);
	}

	public void clearParameters() {
		params.clear();
	}
}
