/*
 * Holds the columns and a list of rows and walks them with a position that starts at -1 and stops
 * at rows.size(). readAll copies any other ResultData into this form and closes the source.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** A result held in memory. */
public class RowListResult implements ResultData {
	protected ColumnInfo[] columns;
	protected List<Object[]> rows;
	private int position = -1;

	public RowListResult(ColumnInfo[] columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows == null ? new ArrayList<>() : rows;
	}

	/** Reads every row of another result. */
	public static RowListResult readAll(ResultData data) throws Exception {
		// A RowListResult that has not been advanced is returned as it is, with no copy and
		// without being closed.
		if (data instanceof RowListResult && ((RowListResult) data).position < 0) return (RowListResult) data;
		List<Object[]> rows = new ArrayList<>();
		try {
			ColumnInfo[] cols = data.getColumns();
			while (data.next()) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < row.length; i++) row[i] = data.getValue(i, 0);
				rows.add(row);
			}
			return new RowListResult(cols, rows);
		} finally {
			data.close();
		}
	}

	@Override
	public ColumnInfo[] getColumns() {
		return columns;
	}

	public List<Object[]> getRows() {
		return rows;
	}

	@Override
	public boolean next() {
		// The position never goes past rows.size(), so next keeps returning false after the last
		// row.
		if (position < rows.size()) position++;
		return position < rows.size();
	}

	@Override
	public Object getValue(int index, int sqlType) throws Exception {
		Object v = rows.get(position)[index];
		return sqlType == 0 ? v : ValueConverter.convert(v, sqlType, 0);
	}

	@Override
	public void close() {
		// Closing moves past the end, so any later next call returns false.
		position = rows.size();
	}
}
