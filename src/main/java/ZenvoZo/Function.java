package ZenvoZo;

import java.sql.Types;

/** A SQL function: its name, result type (-99: from the arguments), argument count range, and evaluation. */
public abstract class Function {
	/**
	 * One converter shared by every function.
	 */
	protected static final ValueConverter converter = new ValueConverter();
	private String name;
	private final int resultType, minArgs, maxArgs;

	public Function(String name, int resultType, int minArgs, int maxArgs) {
		this.name = name;
		this.resultType = resultType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	/** The function registered under a SQL name: the function classes, the aggregates, then the built-ins. */
	public static Function forName(String name, boolean distinct) throws ConnectionException {
		// Names match ignoring case.
		switch (name.toUpperCase()) {
		case "ISNULL": return new IsNullFunction();
		case "LOG10": return new Log10Function();
		case "SPACE": return new SpaceFunction();
		case "UNICODE": return new UnicodeFunction();
		case "DATE_TRUNC2": return new DateTruncFunction();
		case "LDQUARTER": return new LastDayOfQuarterFunction();
		// Only aggregates take the DISTINCT flag. Other functions ignore it.
		case "COUNT": case "SUM": case "AVG": case "MEDIAN": case "MIN": case "MAX":
			return new AggregateFunction(name.toUpperCase(), distinct);
		default:
			// Any other name becomes a DefaultFunction under its upper-case name, so an unknown
			// name is not refused here.
			BuiltinFunction f = new DefaultFunction();
			f.setName(name.toUpperCase());
			return f;
		}
	}

	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public int getResultType() {
		return resultType;
	}

	public abstract Object evaluate(Object[] args) throws Exception;

	public boolean isAggregate() {
		return false;
	}

	public boolean isDistinct() {
		return false;
	}

	public boolean resolvesTypeFromArguments() {
		return false;
	}

	public boolean isNullable() {
		return true;
	}

	public boolean isDeterministic() {
		return true;
	}

	/** The result column for arguments of the given expressions. */
	public Expression describeResult(Expression[] input) throws Exception {
		ValueType[] types = new ValueType[input.length];
		for (int i = 0; i < input.length; i++) {
			Expression e = input[i];
			// Each argument is typed by its bound column, or else by the type of its constant. A
			// Value also passes along its value.
			types[i] = new ValueType(e.getColumn() != null ? e.getColumn() : e.getDataType() != null
					? ColumnInfo.of(null, name, e.getDataType().getCode()) : null, e instanceof Value ? (Value) e : null);
		}
		ValueType t = getResultType(types);
		// When the type has no column, the result column is named after the function.
		return new ColumnExpression(t.getColumn() != null ? t.getColumn() : ColumnInfo.of(null, name, t.getCode()), null);
	}

	/** The result type for arguments of the given types. */
	public ValueType getResultType(ValueType[] args) throws Exception {
		// -99 takes the type of the first argument unless that is NULL or absent, in which case it
		// is VARCHAR. f(NULL) and f() both give VARCHAR.
		int type = resultType == -99 ? args.length > 0 && args[0].getCode() != Types.NULL ? args[0].getCode() : Types.VARCHAR : resultType;
		return new ValueType(ColumnInfo.of(null, name, type), null);
	}

	/** Refuses an argument count outside the function's range. */
	public void checkArgs(Object[] args) throws ConnectionException {
		checkCount(args, minArgs, maxArgs);
	}

	/** Refuses an argument count outside [min, max] (max -1: no upper bound). */
	protected void checkCount(Object[] args, int min, int max) throws ConnectionException {
		// A null array counts as zero arguments.
		int n = args == null ? 0 : args.length;
		// max -1 removes the upper bound: (1, -1) accepts one argument or more.
		if (n < min || max >= 0 && n > max)
			throw new ConnectionException("sql:function", "The function " + name + " takes "
					+ (min == max ? "" + min : max < 0 ? "at least " + min : min + " to " + max)
					+ " argument(s), but " + n + " were given.");
	}

	public boolean isNull(Object value) {
		return value == null;
	}
}
