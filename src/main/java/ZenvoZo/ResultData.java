package ZenvoZo;

/** The rows of a result, read forward: columns, then each row's values. */
public interface ResultData {
	ColumnInfo[] getColumns() throws Exception;

	boolean next() throws Exception;

	/** The value of a column (0-based) of the current row, converted to a java.sql.Types type (0: as it is). */
	Object getValue(int index, int sqlType) throws Exception;

	/** The value of a column (0-based) of the current row as it is. */
	default Object getValue(int index) throws Exception {
		return getValue(index, 0);
	}

	void close() throws Exception;

	/** The number of rows a statement changed; -1 for a query. */
	default int getUpdateCount() {
		return -1;
	}
}
