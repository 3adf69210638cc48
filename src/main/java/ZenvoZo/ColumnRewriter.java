package ZenvoZo;

/** The rewrites applied to the columns of a select list: each node is handed to the first rewriter that matches. */
public class ColumnRewriter implements ExpressionRewriter {
	/**
	 * Order matters: the first rewriter that matches a node handles it.
	 */
	private final ExpressionRewriter[] rewriters = { new CurDateRewriter() };

	@Override
	public boolean matches(NamedNodeBase expr) {
		for (ExpressionRewriter r : rewriters)
			if (r.matches(expr)) return true;
		return false;
	}

	@Override
	public Expression rewrite(NamedNodeBase expr) throws Exception {
		for (ExpressionRewriter r : rewriters)
			if (r.matches(expr)) return r.rewrite(expr);
		// A node no rewriter matches is returned unchanged.
		return expr;
	}
}
