/*
 * Offers aliases of the three ConditionValue constants, Kleene AND and OR over them, and a
 * conversion from a nullable Boolean.
 */
package ZenvoZo;

/** The three truth values and their AND and OR. */
public final class ConditionValues {
	public static final ConditionValue TRUE = ConditionValue.TRUE, FALSE = ConditionValue.FALSE, UNKNOWN = ConditionValue.UNKNOWN;

	private ConditionValues() {
	}

	public static ConditionValue and(ConditionValue a, ConditionValue b) {
		// FALSE decides an AND even against UNKNOWN, just as TRUE decides an OR.
		if (a == FALSE || b == FALSE) return FALSE;
		return a == TRUE && b == TRUE ? TRUE : UNKNOWN;
	}

	public static ConditionValue or(ConditionValue a, ConditionValue b) {
		if (a == TRUE || b == TRUE) return TRUE;
		return a == FALSE && b == FALSE ? FALSE : UNKNOWN;
	}

	public static ConditionValue of(Boolean b) {
		// A null Boolean, which ComparisonExpression.evaluate returns for unknown, maps to
		// UNKNOWN.
		return b == null ? UNKNOWN : b ? TRUE : FALSE;
	}
}
