/*
 * Evaluates AND, OR and NOT with SQL's three-valued logic, where null means unknown, and renders
 * them back to parenthesised SQL. NOT ignores right. AND and OR skip the right operand when the
 * left one already decides the result.
 */
package ZenvoZo;

/** AND, OR (two operands) and NOT (left operand only), with SQL's three-valued logic. */
public class AndExpression extends NamedNodeBase {
	private final LogicalOperator operator;
	private Expression left, right;

	public AndExpression(LogicalOperator operator, Expression left, Expression right) {
		super(operator.name().toUpperCase(), null);
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	@Override
	public Expression[] children() {
		return right == null ? new Expression[] { left } : new Expression[] { left, right };
	}

	@Override
	public void setChild(int index, Expression child) {
		if (index == 0) left = child;
		else right = child;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		Boolean l = ValueConverter.toBoolean(left.evaluate(context));
		if (operator == LogicalOperator.Not) return l == null ? null : !l;
		if (operator == LogicalOperator.And && Boolean.FALSE.equals(l)) return false;
		if (operator == LogicalOperator.Or && Boolean.TRUE.equals(l)) return true;
		Boolean r = ValueConverter.toBoolean(right.evaluate(context));
		// A right value decides the result alone when it is true for OR or false for AND.
		// Otherwise the result is unknown if either side is, and r if not; for example true AND
		// null gives null.
		if (r != null && r == (operator == LogicalOperator.Or)) return r;
		return l == null || r == null ? null : r;
	}

	@Override
	public String toSql() {
		if (operator == LogicalOperator.Not) return "NOT (" + left.toSql() + ")";
		return "(" + left.toSql() + " " + getName() + " " + right.toSql() + ")";
	}
}
