package ZenvoZo;

/** Hands an expression to a dialect for rendering. */
public class ExpressionVisitor {
	private final Expression expression;

	public ExpressionVisitor(Expression expression) {
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}
}
