package ZenvoZo;

/** A reader with no columns and no rows, for a request a provider does not serve. */
public class NoOpReader implements RowReader {
	private final ReaderMode mode;

	public NoOpReader(ReaderMode mode) {
		this.mode = mode;
	}

	@Override
	public ColumnInfo[] getColumns() {
		return new ColumnInfo[0];
	}

	@Override
	public boolean next() {
		return false;
	}

	@Override
	public Object getValue(int index, int sqlType) throws Exception {
		throw new ConnectionException("sql:read", "No row to read (" + mode + ").");
	}

	@Override
	public void close() {
	}
}
