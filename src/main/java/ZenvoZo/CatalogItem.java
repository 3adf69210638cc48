package ZenvoZo;

import java.util.Map;
import java.util.TreeMap;

/**
 * An entry of the connection's catalog (a catalog, schema, table, view, index, key, procedure or parameter): its
 * values under the names of the sys_ table columns (CatalogName, SchemaName, TableName …) and the attributes of
 * its schema script, matched without case.
 */
public class CatalogItem {
	private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public CatalogItem(Map<String, String> values) {
		this.values.putAll(values);
	}

	public String getAttribute(String name) {
		return values.get(name);
	}

	protected int getInt(String name) {
		return StringUtils.parseInt(values.get(name), -1);
	}

	protected boolean getBoolean(String name) {
		return "true".equalsIgnoreCase(values.get(name));
	}

	/** Whether a value passes a filter: op 5 is SQL LIKE (without case), any other op equality without case. */
	static boolean matches(int op, String pattern, String value) {
		if (value == null) return false;
		return op == 5 ? WildcardMatcher.matchesIgnoreCase(value, StringUtils.toLikePattern(pattern), true) : value.equalsIgnoreCase(pattern);
	}
}
