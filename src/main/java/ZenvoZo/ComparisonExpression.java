/*
 * Evaluates one predicate node under SQL three-valued logic, returning a Boolean, or null for
 * unknown. Its children form a flat sequence: left, then right if present, then the IN list items.
 * setChild addresses the same positions, so both must keep this order. toSql renders the node back
 * to text.
 */
package ZenvoZo;

import java.util.regex.Pattern;

/** A predicate: {@code = <> < > <= >=}, {@code [NOT] LIKE}, {@code IS [NOT] NULL}, {@code [NOT] IN (…)}. */
public class ComparisonExpression extends NamedNodeBase {
	private final String operator;
	private Expression left, right;
	private final ColumnList<Expression> list;

	public ComparisonExpression(String operator, Expression left, Expression right, ColumnList<Expression> list) {
		super(operator, null);
		this.operator = operator;
		this.left = left;
		this.right = right;
		this.list = list;
	}

	public String getOperator() {
		return operator;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public ColumnList<Expression> getList() {
		return list;
	}

	@Override
	public Expression[] children() {
		ColumnList<Expression> all = new ColumnList<>();
		all.add(left);
		if (right != null) all.add(right);
		if (list != null) all.addAll(list);
		return all.toArray(new Expression[0]);
	}

	@Override
	public void setChild(int index, Expression child) {
		// With a right operand, list items start at index 2; for IN the right operand is null, so
		// they start at 1, e.g. index 3 sets list item 2.
		if (index == 0) left = child;
		else if (index == 1 && right != null) right = child;
		else list.set(index - (right != null ? 2 : 1), child);
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		Object l = left.evaluate(context);
		switch (operator) {
		case "IS NULL": return l == null;
		case "IS NOT NULL": return l != null;
		case "IN":
		case "NOT IN":
			// A null left operand or any null item turns a no-match into unknown, while a match
			// still wins: 1 IN (NULL, 1) is true, but 2 IN (NULL, 1) is null.
			boolean unknown = l == null;
			for (Expression e : list) {
				Object v = e.evaluate(context);
				if (v == null) unknown = true;
				else if (l != null && ValueConverter.compare(l, v) == 0) return operator.equals("IN");
			}
			return unknown ? null : operator.equals("NOT IN");
		default:
		}
		Object r = right.evaluate(context);
		// Any null operand gives null, so NULL = NULL is unknown rather than true.
		if (l == null || r == null) return null;
		// Both sides are compared as text, and NOT LIKE inverts the match by comparing it with
		// false.
		if (operator.endsWith("LIKE")) return like(l.toString(), r.toString()) == operator.equals("LIKE");
		int c = ValueConverter.compare(l, r);
		switch (operator) {
		case "=": return c == 0;
		case "<>": return c != 0;
		case "<": return c < 0;
		case ">": return c > 0;
		case "<=": return c <= 0;
		// Any operator not matched above is evaluated as >=.
		default: return c >= 0;
		}
	}

	/** SQL LIKE: {@code %} any run, {@code _} one character, case-insensitive. */
	static boolean like(String text, String pattern) {
		StringBuilder re = new StringBuilder();
		for (char ch : pattern.toCharArray())
			re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
		// matches() needs the whole text to match, and DOTALL lets % span line breaks.
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
	}

	@Override
	public String toSql() {
		if (operator.startsWith("IS")) return left.toSql() + " " + operator;
		if (list != null) {
			StringBuilder sb = new StringBuilder(left.toSql()).append(' ').append(operator).append(" (");
			for (int i = 0; i < list.size(); i++) sb.append(i > 0 ? ", " : "").append(list.get(i).toSql());
			return sb.append(')').toString();
		}
		return left.toSql() + " " + operator + " " + right.toSql();
	}
}
