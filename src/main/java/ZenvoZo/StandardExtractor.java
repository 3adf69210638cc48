/*
 * Quotes identifiers with a format pattern, double quotes by default. Its first and last
 * characters are taken as the quotes and doubled inside the identifier, e.g. "[%s]" doubles "]".
 */
package ZenvoZo;

import java.util.Map;

/** Quotes identifiers with the quote pattern of its dialect's settings. */
public class StandardExtractor extends ExtractorBase {
	private String pattern = "\"%s\"";

	public void setSettings(Map<String, String> settings) {
		if (settings.get("quotePattern") != null) pattern = settings.get("quotePattern");
	}

	@Override
	public String quote(String identifier) {
		String close = pattern.substring(pattern.length() - 1);
		return String.format(pattern, SqlStrings.escapeQuotes(identifier, pattern.substring(0, 1), close));
	}
}
