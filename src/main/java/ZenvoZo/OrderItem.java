package ZenvoZo;

/** An ORDER BY item: an expression (or a select-list position) and its direction. */
public class OrderItem {
	private final Expression expression;
	private final boolean descending;

	public OrderItem(Expression expression, boolean descending) {
		this.expression = expression;
		this.descending = descending;
	}

	public Expression getExpression() {
		return expression;
	}

	public boolean isDescending() {
		return descending;
	}
}
