package ZenvoZo;

import java.util.List;

/** Turns filters of a query into API parameters. */
public final class ConnectionParamsApplier {
	private ConnectionParamsApplier() {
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
