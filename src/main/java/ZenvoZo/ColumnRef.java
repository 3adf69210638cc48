package ZenvoZo;

/** A column reference {@code [alias.]name}, or {@code [alias.]*}; bound to its source column by the engine. */
public class ColumnRef extends NamedNodeBase {
	private final String tableAlias;
	private ColumnInfo column;

	public ColumnRef(String name) {
		this(null, name);
	}

	public ColumnRef(String tableAlias, String name) {
		super(name, name == null ? null : name.toLowerCase());
		this.tableAlias = tableAlias;
	}

	public ColumnRef(String tableAlias, String name, String alias) {
		this(tableAlias, name);
		setAlias(alias);
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public String getTableName() {
		return tableAlias;
	}

	public String getColumnName() {
		return getName();
	}

	public boolean isStar() {
		return "*".equals(getName());
	}

	@Override
	public ColumnInfo getColumn() {
		return column;
	}

	public void setColumn(ColumnInfo column) {
		this.column = column;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		return context.getColumnValue(this);
	}

	@Override
	public String getLabel() {
		return hasAlias() ? getAlias() : getName();
	}

	@Override
	public String toSql() {
		return (tableAlias == null ? "" : "[" + tableAlias + "].") + (isStar() ? "*" : "[" + getName() + "]");
	}
}
