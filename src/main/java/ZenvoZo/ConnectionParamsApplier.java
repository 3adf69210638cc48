package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** Turns filters of a query into API parameters; finds in a WHERE the values a column is compared with (under AND). */
public final class ConnectionParamsApplier {
	private ConnectionParamsApplier() {
	}

	/** The values of {@code column = v} and {@code column IN (v, …)}; empty if there are none. */
	public static Expression[] findExpressions(Expression where, String column) {
		List<Expression> out = new ArrayList<>();
		for (ComparisonExpression c : comparisons(where, new ArrayList<>())) {
			if (!isColumn(c.getLeft(), column)) continue;
			if (c.getOperator().equals("=") && isConstant(c.getRight())) out.add(c.getRight());
			else if (c.getOperator().equals("IN") && c.getList().stream().allMatch(ConnectionParamsApplier::isConstant)) out.addAll(c.getList());
		}
		return out.toArray(new Expression[0]);
	}

	/** The value of {@code column = v} (also {@code column LIKE v} when like is set), or null. */
	public static Expression findExpression(Expression where, String column, boolean like) {
		for (ComparisonExpression c : comparisons(where, new ArrayList<>())) {
			if ((c.getOperator().equals("=") || like && c.getOperator().equals("LIKE")) && isConstant(c.getRight())) {
				if (isColumn(c.getLeft(), column)) return c.getRight();
			}
			if (c.getOperator().equals("=") && isColumn(c.getRight(), column) && isConstant(c.getLeft())) return c.getLeft();
		}
		return null;
	}

	public static ParamDescriptor findParameter(NullPaddedList parameters, String name) {
		if (parameters != null) for (ParamDescriptor p : parameters)
			if (p != null && p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	private static List<ComparisonExpression> comparisons(Expression e, List<ComparisonExpression> into) {
		if (e instanceof AndExpression && ((AndExpression) e).getOperator() == LogicalOperator.And) {
			comparisons(((AndExpression) e).getLeft(), into);
			comparisons(((AndExpression) e).getRight(), into);
		} else if (e instanceof ComparisonExpression) {
			into.add((ComparisonExpression) e);
		}
		return into;
	}

	private static boolean isColumn(Expression e, String column) {
		return e instanceof ColumnRef && ((ColumnRef) e).getColumnName().equalsIgnoreCase(column);
	}

	/** An expression that needs no row: no column reference in it. */
	static boolean isConstant(Expression e) {
		if (e == null || e instanceof ColumnRef) return false;
		for (Expression c : e.children())
			if (!isConstant(c)) return false;
		return true;
	}

	/**
	 * Resolves {@code column op value} (or {@code column IN (values)}): the column from the table's columns, its
	 * API name ({@code other:internalname}, else its name), and the value(s), constants or bound parameters.
	 * False when the comparison cannot go to the API.
	 */
	public static boolean resolveComparison(ComparisonExpression ce, ExpressionParts column, ExpressionParts value,
			ParamContext columns, ComparisonOperator op, int options) {
		if (op == ComparisonOperator.OTHER || !(ce.getLeft() instanceof ColumnRef) || columns == null) return false;
		String name = ((ColumnRef) ce.getLeft()).getColumnName();
		for (ColumnDefinition c : columns.getColumns())
			if (c.getName().equalsIgnoreCase(name)) column.column = c;
		if (column.column == null) return false;
		String internal = column.column.getAttribute("other:internalname");
		column.text = StringUtils.isNullOrEmpty(internal) ? column.column.getName() : internal;
		EvalContext context = new EvalContext(null, columns.getParameters());
		if (op == ComparisonOperator.IN) {
			for (Expression e : ce.getList()) {
				String v = constant(e, context);
				if (v == null) return false;
				value.getValues().add(v);
			}
			return true;
		}
		value.text = constant(ce.getRight(), context);
		return value.text != null;
	}

	/** The text of an expression that needs no row; null for one that does, or for NULL. */
	private static String constant(Expression e, EvalContext context) {
		try {
			Object v = e == null ? null : e.evaluate(context);
			return v instanceof DateValue ? v.toString() : v == null ? null : ValueConverter.toText(v);
		} catch (Exception ex) {
			return null;
		}
	}

	/** {@code ?a=b&c=d}, the values URL-encoded; skipEmpty leaves out the parameters with no value. */
	public static String toQueryString(List<QueryParameter> params, boolean skipEmpty) {
		StringBuilder sb = new StringBuilder();
		for (QueryParameter p : params) {
			if (skipEmpty && StringUtils.isNullOrEmpty(p.value)) continue;
			sb.append(sb.length() == 0 ? '?' : '&').append(p.name).append('=').append(StringUtils.urlEncode(p.value));
		}
		return sb.toString();
	}
}
