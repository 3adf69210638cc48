package ZenvoZo;

/** The range of values a predicate allows for one column: {@code col = v}, {@code col < v}, … and their merges. */
public class FilterExpression {
	private final ColumnRef column;
	private final Object low, high;
	private final boolean lowIncluded, highIncluded;

	/**
	 * A null bound is open on that side, and its included flag is ignored.
	 */
	private FilterExpression(ColumnRef column, Object low, boolean lowIncluded, Object high, boolean highIncluded) {
		this.column = column;
		this.low = low;
		this.lowIncluded = lowIncluded;
		this.high = high;
		this.highIncluded = highIncluded;
	}

	/** The range of {@code column op value}; null for an operator that is not a range. */
	public static FilterExpression of(ColumnRef column, String op, Object value) {
		switch (op) {
		// "=" gives the closed range [v, v].
		case "=": return new FilterExpression(column, value, true, value, true);
		case "<": return new FilterExpression(column, null, false, value, false);
		case "<=": return new FilterExpression(column, null, false, value, true);
		case ">": return new FilterExpression(column, value, false, null, false);
		case ">=": return new FilterExpression(column, value, true, null, false);
		// Operators such as "<>" or LIKE give no range.
		default: return null;
		}
	}

	public boolean canMerge(FilterExpression other) {
		// Same column when the aliases and the names match, ignoring case.
		return StringUtils.equalsIgnoreCase(column.getTableAlias(), other.column.getTableAlias())
				&& column.getColumnName().equalsIgnoreCase(other.column.getColumnName());
	}

	/** The intersection of both ranges (ValuePropagation); with no optimization, null. */
	public FilterExpression merge(FilterExpression other, OptimizationMode mode, OptimizationMode optimizerMode) throws ConnectionException {
		// Only ValuePropagation merges, and never when the optimizer mode is None.
		if (mode != OptimizationMode.ValuePropagation || optimizerMode == OptimizationMode.None) return null;
		Object lo = low, hi = high;
		boolean loIn = lowIncluded, hiIn = highIncluded;
		if (other.low != null) {
			// Keeps the higher lower bound. On a tie the exclusive bound wins: x >= 5 and x > 5
			// gives x > 5.
			int c = lo == null ? -1 : ValueConverter.compare(lo, other.low);
			if (c < 0 || c == 0 && !other.lowIncluded) {
				lo = other.low;
				loIn = other.lowIncluded;
			}
		}
		if (other.high != null) {
			// Keeps the lower upper bound: x < 10 and x <= 8 gives x <= 8.
			int c = hi == null ? 1 : ValueConverter.compare(hi, other.high);
			if (c > 0 || c == 0 && !other.highIncluded) {
				hi = other.high;
				hiIn = other.highIncluded;
			}
		}
		return new FilterExpression(column, lo, loIn, hi, hiIn);
	}

	/** Whether no value is in the range. */
	public boolean isEmpty() throws ConnectionException {
		if (low == null || high == null) return false;
		int c = ValueConverter.compare(low, high);
		// Empty when low exceeds high, or when they are equal and either end is open, as in 5 <= x
		// < 5.
		return c > 0 || c == 0 && !(lowIncluded && highIncluded);
	}

	public String toSql() {
		String col = column.toSql();
		// A closed range over a single value prints as an equality.
		if (low != null && high != null && lowIncluded && highIncluded && low.equals(high)) return col + " = " + literal(low);
		String lo = low == null ? null : col + (lowIncluded ? " >= " : " > ") + literal(low);
		String hi = high == null ? null : col + (highIncluded ? " <= " : " < ") + literal(high);
		// One bound prints one comparison, two are joined with AND, and with no bound the result
		// is null.
		return lo == null ? hi : hi == null ? lo : lo + " AND " + hi;
	}

	private static String literal(Object v) {
		// Numbers and booleans print bare. Anything else becomes a quoted string with its quotes
		// doubled: it's → 'it''s'.
		return v instanceof Number || v instanceof Boolean ? v.toString() : "'" + ValueConverter.toText(v).replace("'", "''") + "'";
	}
}
