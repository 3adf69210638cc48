package ZenvoZo;

/**
 * A relative date range such as {@code NEXT_N_QUARTERS:n}, compared with a date column in a WHERE:
 * {@code col = NEXT_N_QUARTERS:2} is true for the dates from the start of the range up to its end.
 */
public abstract class RelativeDateFunction {
	protected ExecutionContext context;
	/**
	 * The range spans one unit unless setCount changes it.
	 */
	protected int count = 1;

	public RelativeDateFunction(ExecutionContext context) {
		this.context = context;
	}

	/** The range of the given name, or null if there is none. */
	public static RelativeDateFunction create(String name, ExecutionContext context) {
		return "NEXT_N_QUARTERS".equalsIgnoreCase(name) ? new NextQuartersFunction(context) : null;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public abstract String getName();

	/** The first moment in the range. */
	public abstract Value getStartDate();

	/** The first moment after the range. */
	public abstract Value getEndDate();

	/** The condition {@code expr op RANGE}. */
	public NamedNodeBase condition(String op, NamedNodeBase expr) {
		// The range is half-open: start is included and end is excluded.
		Value start = getStartDate(), end = getEndDate();
		NamedNodeBase in = new AndExpression(LogicalOperator.And, new ComparisonExpression(">=", expr, start, null),
				new ComparisonExpression("<", expr, end, null));
		switch (op) {
		case "=": return in;
		// Not within the range, meaning before start or at or after end.
		case "<>": return new AndExpression(LogicalOperator.Not, in, null);
		case "<": return new ComparisonExpression("<", expr, start, null);
		case ">=": return new ComparisonExpression(">=", expr, start, null);
		// After the range means at or after its end.
		case ">": return new ComparisonExpression(">=", expr, end, null);
		// Any other operator, including <=, means before the end, so the whole range is included.
		default: return new ComparisonExpression("<", expr, end, null);
		}
	}
}
