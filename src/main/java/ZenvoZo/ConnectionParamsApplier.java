package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** Finds in a WHERE the values a column is compared with, under AND, and the parameters they name. */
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
}
