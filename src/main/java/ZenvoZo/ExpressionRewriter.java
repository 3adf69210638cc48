package ZenvoZo;

/** A rewrite of one kind of expression node: whether a node is one, and its replacement. */
public interface ExpressionRewriter {
	boolean isCurDate(NamedNodeBase expr);

	Expression rewriteCurDate(NamedNodeBase expr) throws Exception;
}
