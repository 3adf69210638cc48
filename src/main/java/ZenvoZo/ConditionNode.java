package ZenvoZo;

/**
 * A node of the condition tree of a WHERE: its truth value once known (null while it depends on the rows),
 * and the column (term) it tests.
 */
public interface ConditionNode {
	Term getTerm();

	ConditionValue getValue();

	boolean isOptional();

	boolean isLogical();

	boolean hasTerm();

	String getTermName();

	/** Works out what can be known before reading any row: constants and bound parameters. */
	void refineWith(EvalContext context) throws Exception;
}
