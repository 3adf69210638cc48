/*
 * Lets a RowRecord be read and written as ConnectionParams by column name; reads turn the value
 * into text, and writes need the row to have been built writable.
 */
package ZenvoZo;

/** A positional row seen as named values. */
public class RecordParams implements ConnectionParams {
	private final RowRecord record;
	private final boolean writable;

	public RecordParams(RowRecord record, boolean writable) {
		this.record = record;
		this.writable = writable;
	}

	@Override
	public String get(String name) {
		// A name the row lacks reads as null, the same as a null value.
		Object v = record.getValues().get(name);
		return v == null ? null : v.toString();
	}

	@Override
	public void set(String name, Object value) {
		if (!writable) throw new UnsupportedOperationException("The row is read-only.");
		record.getValues().set(name, value);
	}

	public Iterable<String> names() {
		return record.getValues().names();
	}
}
