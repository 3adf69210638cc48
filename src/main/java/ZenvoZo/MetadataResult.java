package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** The rows of a sys_ table (named values) as a result with the table's columns, each value of its column's type. */
public class MetadataResult extends RowListResult {
	public MetadataResult(List<ConnectionParams> rows, QueryNode select, FunctionContext connection, Object options) throws ConnectionException {
		super(select.getSource() instanceof MetadataTableSource ? ((MetadataTableSource) select.getSource()).getColumns() : new ColumnInfo[0], null);
		for (ConnectionParams row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < values.length; i++) {
				String v = row.get(columns[i].getName());
				values[i] = v == null ? null : ValueConverter.convert(v, columns[i].getSqlType(), 0);
			}
			this.rows.add(values);
		}
	}
}
