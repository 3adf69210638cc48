package ZenvoZo;

import java.math.BigDecimal;
import java.sql.Types;

/** Conversions between the engine's values: numbers, text, booleans and dates. */
public class ValueConverter {
	public static boolean isNumeric(Object o) {
		if (o instanceof Number) return true;
		if (!(o instanceof String)) return false;
		try {
			// Surrounding spaces are ignored. Forms like "1e5" and "-.5" pass; "" and "NaN" do
			// not.
			new BigDecimal(((String) o).trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static Number toNumber(Object o) throws ConnectionException {
		if (o instanceof Number) return (Number) o;
		if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
		// Null becomes "", which fails every parse below and throws.
		String s = o == null ? "" : o.toString().trim();
		try {
			// Up to 9 digits always fits an int and up to 18 a long: "1234567890" gives a Long.
			// Anything else, such as "1e3", goes to Double (1000.0).
			if (s.matches("[-+]?\\d{1,9}")) return Integer.valueOf(s);
			if (s.matches("[-+]?\\d{1,18}")) return Long.valueOf(s);
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			throw new ConnectionException("sql:convert", "Cannot convert '" + s + "' to a number.");
		}
	}

	public static String toText(Object o) {
		if (o == null) return null;
		// Whole doubles below 1e15 print without ".0": 3.0 gives "3", while 2.5 stays "2.5". NaN
		// fails the equality and falls through.
		if (o instanceof Double && !((Double) o).isInfinite() && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15)
			return Long.toString(((Double) o).longValue());
		if (o instanceof BigDecimal) return ((BigDecimal) o).toPlainString();
		if (o instanceof byte[]) return new String((byte[]) o, java.nio.charset.StandardCharsets.UTF_8);
		// java.sql.Date and Time keep their own toString.
		if (o instanceof java.util.Date && !(o instanceof java.sql.Date || o instanceof java.sql.Time))
			return DateValue.of((java.util.Date) o).toString();
		return o.toString();
	}

	public static Boolean toBoolean(Object o) throws ConnectionException {
		if (o == null || o instanceof Boolean) return (Boolean) o;
		// Any non-zero number is true, 0.5 included.
		if (o instanceof Number) return ((Number) o).doubleValue() != 0;
		String s = o.toString().trim();
		if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
		if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
		throw new ConnectionException("sql:convert", "Cannot convert '" + s + "' to a boolean.");
	}

	public static DateValue toDate(Object o, DateValue def) throws ConnectionException {
		if (o == null) return def;
		if (o instanceof DateValue) {
			DateValue d = (DateValue) o;
			// A fresh instance built from the fields, so the caller never shares the argument.
			return new DateValue(d.getYear(), d.getMonth(), d.getDay(), d.getHour(), d.getMinute(), d.getSecond());
		}
		if (o instanceof java.util.Date) return DateValue.of((java.util.Date) o);
		return DateValue.parse(o.toString(), false, true);
	}

	public static int toInt(Object o, int def) throws ConnectionException {
		// intValue truncates: "3.9" gives 3.
		return o == null ? def : toNumber(o).intValue();
	}

	public static double toDouble(Object o, double def) throws ConnectionException {
		return o == null ? def : toNumber(o).doubleValue();
	}

	public static String asString(Object o, String def) {
		return o == null ? def : toText(o);
	}

	public static String toText(Object o, String def) {
		return asString(o, def);
	}

	public static DateValue asDate(Object o, DateValue def) throws ConnectionException {
		return toDate(o, def);
	}

	/** Orders two non-null values: numbers numerically, dates by time, the rest as text. */
	public static int compare(Object a, Object b) throws ConnectionException {
		boolean da = a instanceof DateValue || a instanceof java.util.Date, db = b instanceof DateValue || b instanceof java.util.Date;
		// If either side is a date, both sides go through toDate, so a text side is parsed as a
		// date.
		if (da || db) return toDate(a, null).compareTo(toDate(b, null));
		if (a instanceof Boolean || b instanceof Boolean) return Boolean.compare(toBoolean(a), toBoolean(b));
		// Only when one side is already a Number. Then BigDecimal makes 2 and "2.0" equal. Two
		// numeric strings compare as text, so "10" sorts before "9".
		if ((a instanceof Number || b instanceof Number) && isNumeric(a) && isNumeric(b))
			return new BigDecimal(toNumber(a).toString()).compareTo(new BigDecimal(toNumber(b).toString()));
		return toText(a).compareTo(toText(b));
	}

	/** The value converted to a java.sql.Types type (CAST's conversion). */
	public static Object convert(Object o, int sqlType, int scale) throws ConnectionException {
		if (o == null) return null;
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return toNumber(o).intValue();
		case Types.BIGINT: return toNumber(o).longValue();
		case Types.FLOAT: case Types.DOUBLE: return toNumber(o).doubleValue();
		// A negative scale counts as 0. With HALF_UP at scale 2, 2.345 gives 2.35.
		case Types.NUMERIC: case Types.DECIMAL: return new BigDecimal(toNumber(o).toString()).setScale(Math.max(scale, 0), java.math.RoundingMode.HALF_UP);
		case Types.BOOLEAN: return toBoolean(o);
		case Types.DATE: DateValue d = toDate(o, null); return java.sql.Date.valueOf(java.time.LocalDate.of(d.getYear(), d.getMonth(), d.getDay()));
		// A bare time such as "12:30:00" gets a date prefix so it parses. Text containing '-' is
		// taken to carry its own date.
		case Types.TIME: d = toDate(o instanceof String && !((String) o).contains("-") ? "1970-01-01 " + o : o, null); return java.sql.Time.valueOf(java.time.LocalTime.of(d.getHour(), d.getMinute(), d.getSecond()));
		case Types.TIMESTAMP: return toDate(o, null);
		// The text must parse as a UUID and comes back in canonical lower-case form.
		case 66647: return java.util.UUID.fromString(toText(o)).toString();
		default: return toText(o);
		}
	}
}
