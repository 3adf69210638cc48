package ZenvoZo;

/** Reads a name of up to three parts, {@code [catalog.][schema.]name}, from the token stream. */
public final class NameParser {
	private NameParser() {
	}

	/** The parts {catalog, schema, name}; missing leading parts are null. */
	public static String[] parseParts(TokenStream tokens) throws ConnectionException {
		java.util.List<String> parts = new java.util.ArrayList<>();
		// At most three parts are read, and missing leading parts are padded with null, so "t"
		// gives {null, null, "t"}.
		parts.add(tokens.identifier());
		while (parts.size() < 3 && tokens.accept(".")) parts.add(tokens.identifier());
		while (parts.size() < 3) parts.add(0, null);
		return parts.toArray(new String[3]);
	}
}
