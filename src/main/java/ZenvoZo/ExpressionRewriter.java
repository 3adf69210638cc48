package ZenvoZo;

/** A rewrite of one kind of expression node: whether a node is one, and its replacement. */
public interface ExpressionRewriter {
	boolean matches(NamedNodeBase expr);

	Expression rewrite(NamedNodeBase expr) throws Exception;
}
