package ZenvoZo;

/** Applies an ExpressionRewriter to a node and, depth first, to every node under it. */
public final class TreeRewriter {
	private TreeRewriter() {
	}

	/** The rewritten node, or the same instance when nothing matched. */
	public static NamedNodeBase rewrite(NamedNodeBase node, Object parent, ExpressionRewriter rewriter) throws Exception {
		Expression[] children = node.children();
		// Children are rewritten first, so the rewriter sees a node whose subtree is already done.
		// A child is set back only when a different instance came out.
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof NamedNodeBase) {
				NamedNodeBase done = rewrite((NamedNodeBase) children[i], node, rewriter);
				if (done != children[i]) node.setChild(i, done);
			}
		}
		return rewriter.matches(node) ? (NamedNodeBase) rewriter.rewrite(node) : node;
	}
}
