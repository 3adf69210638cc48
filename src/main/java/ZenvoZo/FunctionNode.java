/*
 * Represents a function call in a parsed query, looks up its registered Function on first need,
 * and evaluates or prints it. CAST is handled apart: its arguments are used as FunctionArg values
 * to build a conversion, which is applied to the first argument. An aggregate runs over the rows
 * of context.group. A scalar call evaluates its arguments against the current row.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** A function call {@code NAME([DISTINCT] args)}, {@code COUNT(*)}, or {@code CAST(x AS type[(n[, m])])}. */
public class FunctionNode extends NamedNodeBase {
	private ColumnList args;
	private boolean distinct, star;
	private Function function;

	public FunctionNode(String name, String alias, ColumnList args) {
		this(name, args);
		setAlias(alias);
	}

	public FunctionNode(String name, ColumnList args) {
		super(name, name.toLowerCase());
		this.args = args == null ? new ColumnList() : args;
	}

	public ColumnList getArgs() {
		return args;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/** COUNT(*). */
	public void setStar(boolean star) {
		this.star = star;
	}

	public boolean isCast() {
		return getName().equalsIgnoreCase("CAST");
	}

	/** The registered function; for CAST, none. */
	public Function getFunction() throws ConnectionException {
		if (function == null && !isCast()) function = Function.forName(getName(), distinct);
		return function;
	}

	public boolean isAggregate() throws ConnectionException {
		return !isCast() && getFunction().isAggregate();
	}

	@Override
	public Expression[] children() {
		Expression[] c = new Expression[args.size()];
		for (int i = 0; i < c.length; i++) c[i] = (Expression) args.get(i);
		return c;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setChild(int index, Expression child) {
		args.set(index, child);
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		if (isCast()) {
			List<FunctionArg> list = new ArrayList<>();
			for (Object a : args) list.add((FunctionArg) a);
			// CastFunction reads the target type from the unevaluated arguments, and the value
			// converted is the first argument evaluated in the context.
			ConversionResult target = new CastFunction(list).evaluate(context);
			return target.convert(((Expression) args.get(0)).evaluate(context));
		}
		Function fn = getFunction();
		if (fn.isAggregate()) {
			if (context.group == null)
				throw new ConnectionException("sql:function", "The aggregate function " + getName() + " is not allowed here.");
			if (!star && args.size() != 1) fn.describeResult(children()); // the aggregate's own refusal of a wrong argument list
			List<Object> values = new ArrayList<>();
			// The current row is replaced by each row of the group and restored in finally, so the
			// caller's row survives even when an argument throws.
			Object[] saved = context.row;
			try {
				for (Object[] row : context.group) {
					context.row = row;
					// COUNT(*) adds 1 for each row; nulls are skipped, and under DISTINCT a value
					// that compares equal to one already kept is dropped, so 3, null, 3, 4 gives
					// [3, 4] with DISTINCT and [3, 3, 4] without.
					Object v = star ? Integer.valueOf(1) : ((Expression) args.get(0)).evaluate(context);
					if (v != null && !(distinct && contains(values, v))) values.add(v);
				}
			} finally {
				context.row = saved;
			}
			return fn.evaluate(values.toArray());
		}
		Object[] values = new Object[args.size()];
		for (int i = 0; i < values.length; i++) values[i] = ((Expression) args.get(i)).evaluate(context);
		return fn.evaluate(values);
	}

	private static boolean contains(List<Object> values, Object v) throws ConnectionException {
		for (Object o : values)
			if (ValueConverter.compare(o, v) == 0) return true;
		return false;
	}

	/** The result column of the call. */
	public ColumnInfo describe() throws Exception {
		if (isCast()) return null;
		// For COUNT(*) the function is described with one INTEGER literal 1 as its argument list;
		// CAST has no result column here and gives null.
		Expression r = getFunction().describeResult(star ? new Expression[] { new Value(ValueType.INTEGER, 1) } : children());
		return r.getColumn();
	}

	@Override
	public Object clone() {
		FunctionNode copy = (FunctionNode) super.clone();
		// The argument list is cloned so rewriting the copy's children leaves the original alone,
		// and the cached function is cleared so the copy looks up its own.
		copy.args = (ColumnList) args.clone();
		copy.function = null;
		return copy;
	}

	@Override
	public String toSql() {
		StringBuilder sb = new StringBuilder(getName()).append('(').append(distinct ? "DISTINCT " : "").append(star ? "*" : "");
		for (int i = 0; i < args.size(); i++) {
			// For CAST, argument 1 is the type name printed after AS, and later arguments are its
			// size in parentheses, so the arguments x, VARCHAR and 10 print CAST(x AS
			// VARCHAR(10)).
			if (isCast() && i == 1) sb.append(" AS ").append(((Value) args.get(1)).getValue());
			else if (isCast() && i > 1) sb.append(i == 2 ? "(" : ", ").append(((Expression) args.get(i)).toSql());
			else sb.append(i > 0 ? ", " : "").append(((Expression) args.get(i)).toSql());
		}
		if (isCast() && args.size() > 2) sb.append(')');
		return sb.append(')').toString();
	}
}
