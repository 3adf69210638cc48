package ZenvoZo;

import java.util.List;

/** Resolves the columns that rows describe (TableName, ColumnName or BaseColumnName, DataType) against the catalog. */
public class SchemaHelper {
	private final FunctionContext connection;

	public SchemaHelper(FunctionContext connection, Object options) {
		this.connection = connection;
	}

	/**
	 * One column per row: the catalog's column of the row's table (else the given one) named by its BaseColumnName or
	 * ColumnName; a row naming no known column gives a column of its DataType (VARCHAR when it has none).
	 */
	public ColumnDefinition[] resolveColumns(String table, List<ConnectionParams> rows, boolean ignoreCase) throws ConnectionException {
		ColumnDefinition[] out = new ColumnDefinition[rows.size()];
		for (int i = 0; i < out.length; i++) {
			ConnectionParams row = rows.get(i);
			String t = StringUtils.isEmpty(row.get("TableName")) ? table : row.get("TableName");
			String name = row.get("BaseColumnName") != null ? row.get("BaseColumnName") : row.get("ColumnName");
			ParamContext columns = new ParamContext();
			try {
				if (connection != null && !StringUtils.isEmpty(t)) columns = new ParamContext(connection.getColumnDefinitions(null, null, t));
			} catch (Exception e) {
				connection.log(StringUtils.messageOf(e), 1);
			}
			int at = ignoreCase ? columns.findColumnIgnoreCase(name, null) : columns.findColumn(null, name, null);
			out[i] = at >= 0 ? columns.getColumn(at) : ColumnInfo.of(t, name, StringUtils.parseInt(row.get("DataType"), 12));
		}
		return out;
	}
}
