package ZenvoZo;

/** The column a column reference is bound to, with its type. */
public class BoundColumn {
	public final ColumnInfo column;
	public int dataType;

	public BoundColumn(ColumnInfo column) {
		this.column = column;
		this.dataType = column.getSqlType();
	}
}
