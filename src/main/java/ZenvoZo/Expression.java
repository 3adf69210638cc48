package ZenvoZo;

/** A node of the SQL expression tree. */
public abstract class Expression implements FunctionArg, Cloneable {
	/** The value of the expression for the current row (and group) of the context. */
	public abstract Object evaluate(EvalContext context) throws Exception;

	@Override
	public Object evaluate(EvalContext context, Object row) throws Exception {
		return evaluate(context);
	}

	/** The type of a constant, or null. */
	public ValueType getDataType() {
		return null;
	}

	/** The column the expression is bound to, or null. */
	public ColumnInfo getColumn() {
		return null;
	}

	/** The direct children of the node, for walks over the tree. */
	public Expression[] children() {
		return new Expression[0];
	}

	/** Replaces the child at the index of {@link #children()}. */
	public void setChild(int index, Expression child) {
		throw new IllegalArgumentException(getClass().getSimpleName() + " has no child " + index + ".");
	}

	/** The node as SQL text. */
	public abstract String toSql();

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return toSql();
	}
}
