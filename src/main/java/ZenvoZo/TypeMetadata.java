package ZenvoZo;

/** java.sql.Types codes: names, default sizes, and the size/precision/scale of a declared type. */
public class TypeMetadata {
	public static String getTypeName(int sqlType) {
		switch (sqlType) {
		case -6: return "TINYINT";
		case 5: return "SMALLINT";
		case 4: return "INTEGER";
		case -5: return "BIGINT";
		case 6: return "FLOAT";
		case 7: return "REAL";
		case 8: return "DOUBLE";
		case 2: case 3: return "DECIMAL";
		case 16: case -7: return "BOOLEAN";
		case 91: return "DATE";
		case 92: return "TIME";
		case 93: return "TIMESTAMP";
		case 66647: return "UUID";
		case -2: case -3: case -4: return "VARBINARY";
		default: return "VARCHAR";
		}
	}

	public static int defaultSize(int sqlType) {
		switch (sqlType) {
		case -6: return 3;
		case 5: return 5;
		case 4: return 10;
		case -5: return 19;
		case 6: case 7: case 8: return 15;
		case 2: case 3: return 38;
		case 16: case -7: return 1;
		case 91: return 10;
		case 92: return 8;
		case 93: return 23;
		case 66647: return 36;
		default: return 2000;
		}
	}

	/**
	 * The size, precision and scale of a declared type: the given ones, checked, or the type's defaults.
	 *
	 * @param context     the connection (unused by these rules)
	 * @param unsigned    reserved: unsigned integers are one digit wider
	 */
	public static int[] resolve(Object context, int sqlType, String length, String precision, String scale, boolean unsigned)
			throws ConnectionException {
		int size = number(length, defaultSize(sqlType)), prec = number(precision, sqlType == 3 ? 38 : defaultSize(sqlType));
		int sc = number(scale, 0);
		if (sqlType == 3 && (prec < 1 || prec > 38 || sc < 0 || sc > prec))
			throw new ConnectionException("sql:function", "Invalid precision or scale for DECIMAL: " + prec + ", " + sc + ".");
		if (size < 0) throw new ConnectionException("sql:function", "Invalid length: " + length + ".");
		return new int[] { size, prec + (unsigned ? 1 : 0), sc };
	}

	private static int number(String s, int def) throws ConnectionException {
		if (s == null) return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new ConnectionException("sql:function", "Invalid type argument: " + s + ".");
		}
	}
}
