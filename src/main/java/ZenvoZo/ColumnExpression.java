package ZenvoZo;

/** A computed column described by its ColumnInfo: reads the value of that column of the current row. */
public class ColumnExpression extends NamedNodeBase {
	private final ColumnInfo column;

	public ColumnExpression(ColumnInfo column, Object source) {
		super(column.getName(), column.getName().toLowerCase());
		this.column = column;
	}

	@Override
	public ColumnInfo getColumn() {
		return column;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		return context.getColumnValue(new ColumnRef(column.getName()));
	}

	@Override
	public String toSql() {
		return "[" + column.getName() + "]";
	}
}
