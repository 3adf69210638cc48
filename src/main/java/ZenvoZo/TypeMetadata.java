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

	/** A column of a sys_ table, typed by name (string, int, boolean, short, long, timestamp). */
	public static ColumnDefinition createColumn(String catalog, String schema, String table, String name, String size, int ordinal,
			String typeName, boolean key, boolean nullable, String readOnly, String s11, String s12, String s13, boolean b14, Object o15,
			boolean hidden) {
		return createColumnWithProperties(catalog, schema, table, name, size, ordinal, typeName, key, nullable, readOnly, s11, s12, s13,
				b14, o15, hidden, false, null, null);
	}

	/** As {@link #createColumn}, with attributes that {@link ColumnDefinition#getAttribute} reports. */
	public static ColumnDefinition createColumnWithProperties(String catalog, String schema, String table, String name, String size,
			int ordinal, String typeName, boolean key, boolean nullable, String readOnly, String s11, String s12, String s13, boolean b14,
			Object o15, boolean hidden, boolean b17, Object o18, java.util.Hashtable<String, String> attributes) {
		int type = typeName.equals("int") ? 4 : typeName.equals("boolean") ? 16 : typeName.equals("short") ? 5
				: typeName.equals("long") ? -5 : typeName.equals("timestamp") ? 93 : 12;
		return new ColumnInfo(ordinal, catalog, schema, table, table, name, name, type, 0, StringUtils.parseInt(size, defaultSize(type)),
				0, 0, "true".equals(readOnly), key, false, true, nullable, hidden, false, null, attributes, null);
	}

	/** The columns the PseudoColumns property ("Table=Column, *=Column, …") names for a table. */
	public static java.util.List<String> getPseudoColumns(String property, String table) {
		java.util.List<String> list = new java.util.ArrayList<>();
		if (property != null) for (String entry : property.split(",")) {
			int eq = entry.indexOf('=');
			String t = eq < 0 ? "*" : entry.substring(0, eq).trim();
			if (t.equals("*") || t.equalsIgnoreCase(table)) list.add(entry.substring(eq + 1).trim());
		}
		return list;
	}

	public static boolean containsColumn(java.util.List<String> columns, String name) {
		for (String c : columns)
			if (c.equals("*") || c.equalsIgnoreCase(name)) return true;
		return false;
	}
}
