/*
 * Holds a literal from the SQL text together with its ValueType, evaluates it, and writes it back
 * out as SQL.
 */
package ZenvoZo;

/** A constant of the SQL text: a literal with its kind. */
public class Value extends NamedNodeBase {
	/**
	 * A single shared NULL-typed constant that empty() returns.
	 */
	private static final Value EMPTY = new Value(ValueType.NULL, null);
	private final ValueType type;
	private final Object value;

	public Value(ValueType type, Object value) {
		super(null, null);
		this.type = type;
		this.value = value;
	}

	public static Value empty() {
		return EMPTY;
	}

	public ValueType getType() {
		return type;
	}

	public int getSqlType() {
		return type.getCode();
	}

	public Object getValue() {
		return value;
	}

	public String asString() {
		return value == null ? null : value.toString();
	}

	@Override
	public ValueType getDataType() {
		return type;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		// DATETIME literals are stored as text and only turned into a DateValue when evaluated.
		return type == ValueType.DATETIME && value instanceof String ? DateValue.parse((String) value, false, true) : value;
	}

	@Override
	public String toSql() {
		if (value == null) return "NULL";
		// Single quotes are doubled, so O'Brien becomes 'O''Brien'. Dates are quoted in the same
		// way.
		if (value instanceof String || value instanceof DateValue) return "'" + value.toString().replace("'", "''") + "'";
		return value.toString();
	}
}
