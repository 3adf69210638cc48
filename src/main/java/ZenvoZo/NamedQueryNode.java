/*
 * Evaluates a scalar subquery by running its wrapped query on the engine with the current
 * parameter bindings and returning the first column of the first row; toSql writes it back in
 * parentheses.
 */
package ZenvoZo;

/** A scalar subquery, {@code (SELECT …)}: the first column of its single row (NULL if it has none). */
public class NamedQueryNode extends NamedNodeBase {
	private final QueryNodeWrapper wrapper;

	public NamedQueryNode(String alias, QueryNodeWrapper wrapper) {
		super(null, null);
		this.wrapper = wrapper;
		setAlias(alias);
	}

	@Override
	public Object getQueryWrapper() {
		return wrapper;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		ResultData r = context.engine.executeQuery(wrapper.getQueryNode(), QueryEngine.bindings(context.getParameters()), 2, null, null);
		try {
			if (!r.next()) return null;
			Object v = r.getValue(0, 0);
			// Reading a second row turns a multi-row result into an error.
			if (r.next()) throw new ConnectionException("sql:subquery", "A subquery used as a value returned more than one row.");
			return v;
		} finally {
			r.close();
		}
	}

	@Override
	public String toSql() {
		return "(" + SqlWriter.create().format(wrapper.getQueryNode()) + ")";
	}
}
