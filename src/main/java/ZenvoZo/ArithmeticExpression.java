/*
 * Evaluates binary arithmetic, string concatenation and unary minus, using the widest numeric kind
 * present: double, then BigDecimal, then long. A null operand makes the result null.
 */
package ZenvoZo;

import java.math.BigDecimal;
import java.math.MathContext;

/** {@code + - * / %}, string concatenation {@code ||}, and unary minus (no left operand). */
public class ArithmeticExpression extends NamedNodeBase {
	private final String operator;
	private Expression left, right;

	public ArithmeticExpression(String operator, Expression left, Expression right) {
		super(operator, null);
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	@Override
	public Expression[] children() {
		return left == null ? new Expression[] { right } : new Expression[] { left, right };
	}

	@Override
	public void setChild(int index, Expression child) {
		// With no left operand, index 0 refers to the right operand, which matches children().
		if (index == 0 && left != null) left = child;
		else right = child;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		// Unary minus is computed as 0 - right.
		Object l = left == null ? Integer.valueOf(0) : left.evaluate(context);
		Object r = right.evaluate(context);
		if (l == null || r == null) return null;
		// || always concatenates; + concatenates when either side is a String, unless both sides
		// pass isNumeric.
		if (operator.equals("||") || operator.equals("+") && (l instanceof String || r instanceof String)
				&& !(ValueConverter.isNumeric(l) && ValueConverter.isNumeric(r)))
			return ValueConverter.toText(l) + ValueConverter.toText(r);
		Number a = ValueConverter.toNumber(l), b = ValueConverter.toNumber(r);
		if (a instanceof Double || b instanceof Double) {
			double x = a.doubleValue(), y = b.doubleValue();
			switch (operator) {
			case "+": return x + y;
			case "-": return x - y;
			case "*": return x * y;
			case "/": return x / y;
			default: return x % y;
			}
		}
		if (a instanceof BigDecimal || b instanceof BigDecimal) {
			BigDecimal x = new BigDecimal(a.toString()), y = new BigDecimal(b.toString());
			switch (operator) {
			case "+": return x.add(y);
			case "-": return x.subtract(y);
			case "*": return x.multiply(y);
			// Division keeps 16 significant digits under DECIMAL64, and a zero divisor makes
			// BigDecimal throw ArithmeticException.
			case "/": return x.divide(y, MathContext.DECIMAL64);
			default: return x.remainder(y);
			}
		}
		long x = a.longValue(), y = b.longValue(), v;
		if ((operator.equals("/") || operator.equals("%")) && y == 0)
			throw new ConnectionException("sql:arith", "Division by zero.");
		switch (operator) {
		// The exact methods throw ArithmeticException on long overflow instead of wrapping.
		case "+": v = Math.addExact(x, y); break;
		case "-": v = Math.subtractExact(x, y); break;
		case "*": v = Math.multiplyExact(x, y); break;
		case "/": v = x / y; break;
		default: v = x % y;
		}
		// Two Integer operands give an Integer only when the result fits, so 2000000000 +
		// 2000000000 comes back as Long 4000000000.
		return a instanceof Integer && b instanceof Integer && v == (int) v ? (Object) Integer.valueOf((int) v) : (Object) Long.valueOf(v);
	}

	@Override
	public String toSql() {
		return left == null ? "-" + right.toSql() : "(" + left.toSql() + " " + operator + " " + right.toSql() + ")";
	}
}
