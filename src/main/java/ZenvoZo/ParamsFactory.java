/*
 * Hands out ConnectionParams rows backed by a case-insensitive TreeMap. Names set and read in any
 * case reach one entry, and names() iterates them in sorted order.
 */
package ZenvoZo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Makes {@link ConnectionParams} rows.
 */
public final class ParamsFactory {
	private ParamsFactory() {
	}

	/** A new empty row whose names are matched without case. */
	public static ConnectionParams create() {
		return new MapRow();
	}

	private static final class MapRow implements ConnectionParams {
		private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		@Override
		public String get(String name) {
			Object value = values.get(name);
			// Values are stored as given and turned into text only when read; a name with no value
			// gives null.
			return value == null ? null : value.toString();
		}

		@Override
		public void set(String name, Object value) {
			values.put(name, value);
		}

		@Override
		public Iterable<String> names() {
			return values.keySet();
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
