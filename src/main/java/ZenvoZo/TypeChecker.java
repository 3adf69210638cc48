package ZenvoZo;

/** Kinds of expression nodes. */
public final class TypeChecker {
	private TypeChecker() {
	}

	/** Whether the expression is a {@code ?} parameter marker. */
	public static boolean isParameter(Expression e) {
		return e instanceof ValueNode;
	}
}
