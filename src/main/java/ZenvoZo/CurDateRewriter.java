/*
 * Turns a zero-argument CURDATE function node into a CURRENT_DATE node with the same arguments,
 * keeping the alias when one is present; callers should check matches first, because rewrite casts
 * its input to FunctionNode.
 */
package ZenvoZo;

/**
 * Rewriter for CURDATE() to convert it to CURRENT_DATE().
 */
final class CurDateRewriter implements ExpressionRewriter {
    private final static String CUR_DATE_NAME = "CURDATE";

    @Override
    public Expression rewrite(NamedNodeBase expr) throws Exception {
        FunctionNode function = (FunctionNode) expr;
        if (expr.hasAlias()) {
            return new FunctionNode("CURRENT_DATE", function.getAlias(),
                                    function.getArgs());
        }
        return new FunctionNode("CURRENT_DATE", function.getArgs());
    }

    @Override
    public boolean matches(NamedNodeBase expr) {
        if (!(expr instanceof FunctionNode)) {
            return false;
        }
        FunctionNode functionNode = (FunctionNode) expr;
        // Only the exact name with no arguments matches, so CURDATE(x) is left unchanged.
        return StringUtils.equalsNullable(CUR_DATE_NAME, functionNode.getName())
                && 0 == functionNode.getArgs().size();
    }
}
