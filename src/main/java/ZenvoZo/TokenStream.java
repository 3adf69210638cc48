/*
 * Splits a SQL string into tokens on demand and keeps one current token: its kind, its text and
 * its start offset. The constructor reads the first token, and each advance moves pos past the
 * next one. The is, accept, expect and identifier methods let a parser test and consume that
 * token. Lexing problems and parse errors are raised as ConnectionException messages that give a
 * 1-based position.
 */
package ZenvoZo;

/** The SQL lexer: the current token, its kind and text; {@link #advance()} moves to the next one. */
public final class TokenStream {
	public static final int EOF = 0, WORD = 1, QUOTED = 2, STRING = 3, NUMBER = 4, SYMBOL = 5;
	private final String sql;
	private int pos, kind, start;
	private String text;

	public TokenStream(String sql) throws ConnectionException {
		this.sql = sql;
		// Reading the first token here means kind and text are valid as soon as the stream is
		// built.
		advance();
	}

	public int kind() {
		return kind;
	}

	public String text() {
		return text;
	}

	public String getSql() {
		return sql;
	}

	/** Moves to the next token, skipping blanks and comments. */
	public void advance() throws ConnectionException {
		while (pos < sql.length()) {
			// A line comment ends just before its newline, and the next loop pass skips that
			// newline as whitespace.
			if (Character.isWhitespace(sql.charAt(pos))) pos++;
			else if (sql.startsWith("--", pos)) pos = sql.indexOf('\n', pos) < 0 ? sql.length() : sql.indexOf('\n', pos);
			else if (sql.startsWith("/*", pos)) {
				int end = sql.indexOf("*/", pos + 2);
				if (end < 0) throw lexError("Unterminated comment");
				pos = end + 2;
			} else break;
		}
		// start marks the beginning of the current token, and both error messages use it as their
		// position.
		start = pos;
		if (pos >= sql.length()) {
			kind = EOF;
			text = "";
			return;
		}
		char c = sql.charAt(pos);
		if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
			while (pos < sql.length() && (Character.isLetterOrDigit(sql.charAt(pos)) || "_@#$".indexOf(sql.charAt(pos)) >= 0)) pos++;
			kind = WORD;
			text = sql.substring(start, pos);
		} else if (Character.isDigit(c) || c == '.' && pos + 1 < sql.length() && Character.isDigit(sql.charAt(pos + 1))) {
			while (pos < sql.length() && (Character.isDigit(sql.charAt(pos)) || sql.charAt(pos) == '.')) pos++;
			// This takes an optional exponent with a sign, so "1.5e-3" becomes a single NUMBER
			// token.
			if (pos < sql.length() && (sql.charAt(pos) == 'e' || sql.charAt(pos) == 'E')) {
				pos++;
				if (pos < sql.length() && (sql.charAt(pos) == '+' || sql.charAt(pos) == '-')) pos++;
				while (pos < sql.length() && Character.isDigit(sql.charAt(pos))) pos++;
			}
			kind = NUMBER;
			text = sql.substring(start, pos);
		} else if (c == '\'' || c == '"' || c == '`' || c == '[') {
			char close = c == '[' ? ']' : c;
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= sql.length()) throw lexError("Unterminated " + (c == '\'' ? "string" : "identifier"));
				char ch = sql.charAt(pos++);
				// A doubled closing character stands for one literal copy of it, so 'it''s' yields
				// it's and [a]]b] yields a]b.
				if (ch == close) {
					if (pos < sql.length() && sql.charAt(pos) == close) pos++;
					else break;
				}
				sb.append(ch);
			}
			// Only single quotes make a STRING, while double quotes, backticks and brackets make
			// QUOTED identifiers.
			kind = c == '\'' ? STRING : QUOTED;
			text = sb.toString();
		} else {
			// At the last character, two is empty and the token is one character long.
			String two = pos + 1 < sql.length() ? sql.substring(pos, pos + 2) : "";
			pos += two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("||") ? 2 : 1;
			kind = SYMBOL;
			text = sql.substring(start, pos);
			// Both != and <> come out as the text <>, so a parser only has to check for one
			// spelling.
			if (text.equals("!=")) text = "<>";
			if ("=<>+-*/%(),.;?:!|".indexOf(text.charAt(0)) < 0) throw lexError("Unexpected character '" + text + "'");
		}
	}

	/** Whether the current token is the given keyword or symbol. */
	public boolean is(String s) {
		// QUOTED and STRING tokens never match, so a quoted "select" is read as a name and never
		// as a keyword.
		return (kind == WORD || kind == SYMBOL) && text.equalsIgnoreCase(s);
	}

	/** Consumes the given keyword or symbol if it is the current token. */
	public boolean accept(String s) throws ConnectionException {
		if (!is(s)) return false;
		advance();
		return true;
	}

	public void expect(String s) throws ConnectionException {
		if (!accept(s)) throw error("Expected " + s);
	}

	/** Consumes an identifier (a word or a quoted name). */
	public String identifier() throws ConnectionException {
		if (kind != WORD && kind != QUOTED) throw error("Expected an identifier");
		String s = text;
		advance();
		return s;
	}

	private ConnectionException lexError(String message) {
		// start + 1 turns the 0-based offset into a 1-based position for the message.
		return new ConnectionException("sql:parse", "Malformed SQL statement: " + message + " at position " + (start + 1) + ".");
	}

	public ConnectionException error(String message) {
		return new ConnectionException("sql:parse", "Malformed SQL statement: " + message + (kind == EOF ? " at the end of the statement."
				: " near '" + (kind == STRING ? "'" + text + "'" : text) + "' at position " + (start + 1) + "."));
	}
}
