package ZenvoZo;

import java.util.Hashtable;
import java.util.Map;

/** Names the store's columns: the prefixed column name, made unique within its table. */
public final class FunctionNames {
	private FunctionNames() {
	}

	/**
	 * @param used            names given so far, keyed {@code normalizeKey(table.getQualifiedName() + "[" + column + "]")}
	 * @param caseInsensitive whether names differing only in case collide
	 */
	public static String create(Hashtable used, TableName table, String column, String prefix, boolean caseInsensitive) {
		String base = (prefix == null ? "" : prefix) + column, name = base;
		String tableKey = StringUtils.normalizeKey(table.getQualifiedName() + "[");
		for (int n = 1; taken(used, tableKey, name, caseInsensitive); n++) name = base + "_" + n;
		return name;
	}

	private static boolean taken(Hashtable<?, ?> used, String tableKey, String name, boolean caseInsensitive) {
		for (Map.Entry<?, ?> e : used.entrySet()) {
			String v = (String) e.getValue();
			if (((String) e.getKey()).startsWith(tableKey) && (caseInsensitive ? v.equalsIgnoreCase(name) : v.equals(name))) return true;
		}
		return false;
	}
}
