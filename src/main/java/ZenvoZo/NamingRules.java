package ZenvoZo;

/** How a store names the columns it keeps: a prefix, and whether names differing only in case are distinct. */
public class NamingRules {
	public String prefix = "";
	public boolean caseSensitive;

	/** The rules of a dialect (flag 1: case-sensitive identifiers); a String second argument is the prefix. */
	public static NamingRules create(SqlDialect dialect, Object prefix, Object unused) {
		NamingRules rules = new NamingRules();
		rules.caseSensitive = (dialect.getDialectFlags() & 1) != 0;
		if (prefix instanceof String) rules.prefix = (String) prefix;
		return rules;
	}
}
