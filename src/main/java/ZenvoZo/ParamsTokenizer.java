/*
 * Reads tokens one at a time from a fixed text with one cursor: bracketed or double-quoted names,
 * the = sign, or bare words. Callers pull tokens with nextToken, check a required symbol with
 * expect, and use isEnd to confirm that only whitespace is left.
 */
package ZenvoZo;

/** Splits a definition such as {@code Column = Source} into names ([quoted] or "quoted") and the symbol {@code =}. */
public class ParamsTokenizer {
	/** A name or a symbol. */
	public static class Token {
		public String value;
	}

	private final String text;
	private int pos;

	public ParamsTokenizer(String text) {
		// A null definition is treated as empty, so the first nextToken fails with an end-of-input
		// error.
		this.text = text == null ? "" : text;
	}

	public Token nextToken() throws ConnectionException {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
		if (pos >= text.length()) throw new ConnectionException("ParseReference", "Unexpected end of [" + text + "].");
		Token t = new Token();
		char c = text.charAt(pos);
		if (c == '[' || c == '"') {
			// A quoted name ends at the first matching closer, with no escape, so [a b] yields a
			// b.
			int end = text.indexOf(c == '[' ? ']' : '"', pos + 1);
			if (end < 0) throw new ConnectionException("ParseReference", "Unclosed name in [" + text + "].");
			t.value = text.substring(pos + 1, end);
			pos = end + 1;
		} else if (c == '=') {
			t.value = "=";
			pos++;
		} else {
			int start = pos;
			while (pos < text.length() && text.charAt(pos) != '=' && !Character.isWhitespace(text.charAt(pos))) pos++;
			t.value = text.substring(start, pos);
		}
		return t;
	}

	public void expect(String symbol) throws ConnectionException {
		String v = nextToken().value;
		if (!symbol.equals(v)) throw new ConnectionException("ParseReference", "Expected [" + symbol + "] but found [" + v + "] in [" + text + "].");
	}

	public boolean isEnd() {
		return text.substring(pos).trim().isEmpty();
	}
}
