package ZenvoZo;

/** The comparisons a filter can send to an API; OTHER for those it cannot. */
public enum ComparisonOperator {
	EQUAL, SMALLER, SMALLER_EQUAL, BIGGER, BIGGER_EQUAL, IN, OTHER;

	/** The operator of a {@link ComparisonExpression}'s operator text. */
	public static ComparisonOperator of(String operator) {
		switch (operator) {
		case "=": return EQUAL;
		case "<": return SMALLER;
		case "<=": return SMALLER_EQUAL;
		case ">": return BIGGER;
		case ">=": return BIGGER_EQUAL;
		case "IN": return IN;
		default: return OTHER;
		}
	}
}
