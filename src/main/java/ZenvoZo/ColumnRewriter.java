package ZenvoZo;

/** The rewrites applied to the columns of a select list: each node is handed to the first rewriter that matches. */
public class ColumnRewriter implements ExpressionRewriter {
	private final ExpressionRewriter[] rewriters = { new CurDateRewriter() };

	@Override
	public boolean isCurDate(NamedNodeBase expr) {
		for (ExpressionRewriter r : rewriters)
			if (r.isCurDate(expr)) return true;
		return false;
	}

	@Override
	public Expression rewriteCurDate(NamedNodeBase expr) throws Exception {
		for (ExpressionRewriter r : rewriters)
			if (r.isCurDate(expr)) return r.rewriteCurDate(expr);
		return expr;
	}
}
