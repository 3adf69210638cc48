/*
 * Wraps a cursor's result so it reads like the select's own result. Rows, values and close pass
 * straight through to the cursor, and only the column metadata is rebuilt.
 */
package ZenvoZo;

/** The rows of a cursor presented as the result of a select: its columns labelled as the select names them. */
public class CursorResult implements ResultData {
	private final ResultData cursor;
	private final ColumnInfo[] columns;

	public CursorResult(ResultData cursor, QueryNode select, YouTubeConnection connection) throws Exception {
		this.cursor = cursor;
		ColumnInfo[] cols = cursor.getColumns();
		ColumnList<TableColumn> outputs = select.getOutputs();
		// Relabelling needs exactly one select output per cursor column; when the counts differ,
		// the cursor's columns are kept unchanged.
		if (outputs.size() == cols.length) {
			// Cloned so that the cursor's own column array is not overwritten.
			cols = cols.clone();
			for (int i = 0; i < cols.length; i++) {
				ColumnInfo c = cols[i];
				String label = outputs.get(i).getLabel();
				// Each column gets its 1-based position and the output's label as both name and
				// label, and keeps the cursor column's type, size, precision, scale, key and
				// nullable settings.
				cols[i] = new ColumnInfo(i + 1, c.getCatalog(), c.getSchema(), c.getTableName(), c.getTableName(), label, label,
						c.getSqlType(), 0, c.getSize(), c.getPrecision(), c.getScale(), true, c.isKey(), false, true, c.isNullable(), false,
						false, null, null, null);
			}
		}
		columns = cols;
	}

	@Override
	public ColumnInfo[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() throws Exception {
		return cursor.next();
	}

	@Override
	public Object getValue(int index, int sqlType) throws Exception {
		return cursor.getValue(index, sqlType);
	}

	@Override
	public void close() throws Exception {
		cursor.close();
	}
}
