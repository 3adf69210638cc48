package ZenvoZo;

/** The scalar functions that have no class of their own, evaluated by name. */
class BuiltinFunction extends Function {
	BuiltinFunction() {
		super(null, -99, 0, -1);
	}

	@Override
	public Object evaluate(Object[] args) throws Exception {
		String name = getName();
		switch (name) {
		case "CURRENT_DATE": checkCount(args, 0, 0); return java.sql.Date.valueOf(java.time.LocalDate.now());
		case "CURRENT_TIMESTAMP": case "NOW": case "GETDATE": checkCount(args, 0, 0); return new DateValue();
		// At least one argument; gives the first one that is not null.
		case "COALESCE": checkCount(args, 1, -1); for (Object o : args) if (o != null) return o; return null;
		// Nulls are skipped, so the result is never null: CONCAT('a', NULL, 'b') gives "ab".
		case "CONCAT": StringBuilder sb = new StringBuilder(); for (Object o : args) if (o != null) sb.append(ValueConverter.toText(o)); return sb.toString();
		default:
		}
		// Argument counts: ROUND 1 to 2, REPLACE 3, SUBSTR and SUBSTRING 2 to 3, every other name
		// exactly 1.
		checkCount(args, name.equals("ROUND") ? 1 : name.equals("REPLACE") ? 3 : name.startsWith("SUBSTR") ? 2 : 1,
				name.equals("ROUND") ? 2 : name.equals("REPLACE") || name.startsWith("SUBSTR") ? 3 : 1);
		// A null first argument makes every function below return null.
		if (args[0] == null) return null;
		String s = ValueConverter.toText(args[0]);
		switch (name) {
		case "UPPER": case "UCASE": return s.toUpperCase();
		case "LOWER": case "LCASE": return s.toLowerCase();
		case "LEN": case "LENGTH": case "CHAR_LENGTH": return s.length();
		case "TRIM": return s.trim();
		case "LTRIM": return s.replaceAll("^\\s+", "");
		case "RTRIM": return s.replaceAll("\\s+$", "");
		case "ABS": Number n = ValueConverter.toNumber(args[0]);
			// Integer, Long and BigDecimal keep their type; other numbers become double.
			return n instanceof Integer ? (Object) Math.abs(n.intValue()) : n instanceof Long ? (Object) Math.abs(n.longValue())
					: n instanceof java.math.BigDecimal ? ((java.math.BigDecimal) n).abs() : (Object) Math.abs(n.doubleValue());
		// Rounds half up through the number's text form: ROUND(2.345, 2) gives 2.35. The default
		// scale is 0.
		case "ROUND": return new java.math.BigDecimal(ValueConverter.toNumber(args[0]).toString())
				.setScale(args.length > 1 ? ValueConverter.toInt(args[1], 0) : 0, java.math.RoundingMode.HALF_UP);
		case "REPLACE": return args[1] == null || args[2] == null ? null : s.replace(ValueConverter.toText(args[1]), ValueConverter.toText(args[2]));
		case "SUBSTRING": case "SUBSTR":
			// Positions start at 1, and starts below 1 count as 1. SUBSTRING('hello', 2, 3) gives
			// "ell"; a negative length gives "".
			int from = Math.max(ValueConverter.toInt(args[1], 1) - 1, 0), len = args.length > 2 ? ValueConverter.toInt(args[2], 0) : s.length();
			return from >= s.length() ? "" : s.substring(from, Math.min(s.length(), from + Math.max(len, 0)));
		default: throw new ConnectionException("sql:function", "Unknown function: " + name + ".");
		}
	}

	@Override
	public ValueType getResultType(ValueType[] args) throws Exception {
		switch (getName()) {
		case "CURRENT_DATE": return ValueType.DATE;
		case "CURRENT_TIMESTAMP": case "NOW": case "GETDATE": return ValueType.DATETIME;
		case "LEN": case "LENGTH": case "CHAR_LENGTH": return ValueType.INTEGER;
		case "ROUND": return ValueType.DECIMAL;
		// The result type follows the arguments.
		case "ABS": case "COALESCE": return super.getResultType(args);
		default: return ValueType.STRING;
		}
	}

	@Override
	public boolean isDeterministic() {
		// CURRENT_DATE and CURRENT_TIMESTAMP (prefix "CUR"), NOW and GETDATE change from call to
		// call.
		return !getName().startsWith("CUR") && !getName().equals("NOW") && !getName().equals("GETDATE");
	}
}
