/*
 * Pairs a name with its RowValues; both are fixed at construction.
 */
package ZenvoZo;

/** A named row of values. */
public class RowRecord {
	private final String name;
	private final RowValues values;

	public RowRecord(String name, RowValues values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public RowValues getValues() {
		return values;
	}
}
