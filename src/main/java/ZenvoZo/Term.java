package ZenvoZo;

/** The column side of a predicate: the column it tests, if it tests one. */
public class Term {
	private final ColumnRef identifier;

	public Term(ColumnRef identifier) {
		this.identifier = identifier;
	}

	public ColumnRef getIdentifier() {
		return identifier;
	}
}
