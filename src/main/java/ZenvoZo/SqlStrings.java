package ZenvoZo;

/** SQL text helpers. */
public final class SqlStrings {
	private SqlStrings() {
	}

	/** The data with each closing quote doubled (and the opening one, when it differs and is a quote too). */
	public static String escapeQuotes(String data, String open, String close) {
		String s = data.replace(close, close + close);
		return open.equals(close) || open.equals("[") ? s : s.replace(open, open + open);
	}
}
