package ZenvoZo;

/** The truth value of a condition under SQL's three-valued logic. */
public enum ConditionValue {
	TRUE, FALSE, UNKNOWN
}
