package ZenvoZo;

import java.sql.Types;

/**
 * The type of a value: one of the kind constants (each with its java.sql.Types code), or the type of a
 * function argument or result as the column it comes from or the constant it is.
 */
public class ValueType {
	/**
	 * Kind constants carry a name but no column or value.
	 */
	public static final ValueType NULL = new ValueType("NULL", Types.NULL), STRING = new ValueType("STRING", Types.VARCHAR),
			INTEGER = new ValueType("INTEGER", Types.INTEGER), BIGINT = new ValueType("BIGINT", Types.BIGINT),
			DOUBLE = new ValueType("DOUBLE", Types.DOUBLE), DECIMAL = new ValueType("DECIMAL", Types.DECIMAL),
			BOOLEAN = new ValueType("BOOLEAN", Types.BOOLEAN), DATE = new ValueType("DATE", Types.DATE),
			TIME = new ValueType("TIME", Types.TIME), DATETIME = new ValueType("DATETIME", Types.TIMESTAMP);

	private final String name;
	private final int code;
	private final ColumnInfo column;
	private final Value value;

	private ValueType(String name, int code) {
		this.name = name;
		this.code = code;
		this.column = null;
		this.value = null;
	}

	/** The type of an argument or a result: the column it comes from, or the constant it is. */
	public ValueType(ColumnInfo column, Value value) {
		this.column = column;
		this.value = value;
		// The code comes from the column, else from the constant, else VARCHAR. name stays null,
		// so toString gives TYPE(code), e.g. TYPE(12).
		this.code = column != null ? column.getSqlType() : value != null ? value.getSqlType() : Types.VARCHAR;
		this.name = null;
	}

	/** The java.sql.Types code. */
	public int getCode() {
		return code;
	}

	public ColumnInfo getColumn() {
		return column;
	}

	public Value getValue() {
		return value;
	}

	/** The kind constant of a Java value as the engine computes it. */
	public static ValueType of(Object o) {
		if (o == null) return NULL;
		// Short and Byte widen to INTEGER; Float widens to DOUBLE below.
		if (o instanceof Integer || o instanceof Short || o instanceof Byte) return INTEGER;
		if (o instanceof Long) return BIGINT;
		if (o instanceof Double || o instanceof Float) return DOUBLE;
		if (o instanceof java.math.BigDecimal) return DECIMAL;
		if (o instanceof Boolean) return BOOLEAN;
		// java.sql.Date and Time extend java.util.Date, so they must be tested before the DATETIME
		// line or they would become DATETIME.
		if (o instanceof java.sql.Date) return DATE;
		if (o instanceof java.sql.Time) return TIME;
		if (o instanceof DateValue || o instanceof java.util.Date) return DATETIME;
		return STRING;
	}

	@Override
	public String toString() {
		// Kind constants print their name; the others print their code, e.g. TYPE(4) for an
		// INTEGER column.
		return name != null ? name : "TYPE(" + code + ")";
	}
}
