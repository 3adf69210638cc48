package ZenvoZo;

import java.util.Map;
import java.util.Vector;

/** The values of a row by position, found by name through an index shared by the rows of a table. */
public class RowValues {
	private final boolean caseSensitive;
	private final Map<String, Integer> index;
	private final Vector<Object> values;

	public RowValues(boolean caseSensitive, Map<String, Integer> index, Vector<Object> values, Object owner) {
		this.caseSensitive = caseSensitive;
		this.index = index;
		this.values = values;
	}

	/** The position of a name, or -1. */
	public int indexOf(String name) {
		Integer i = index.get(caseSensitive ? name : name.toLowerCase());
		return i == null || i >= values.size() ? -1 : i;
	}

	public Object get(String name) {
		int i = indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public void set(String name, Object value) {
		int i = indexOf(name);
		if (i < 0) throw new IllegalArgumentException("The row has no column [" + name + "].");
		values.set(i, value);
	}

	public Iterable<String> names() {
		return index.keySet();
	}
}
