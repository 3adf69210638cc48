package ZenvoZo;

/**
 * A row of named values; names are matched without case.
 */
public interface ConnectionParams {
	/** The value under the name, as text, or null. */
	String get(String name);

	void set(String name, Object value);

	/** The names of the row, in the case first given. */
	Iterable<String> names();

	default String getString(String name) {
		return get(name);
	}

	/** The i-th value under the name (a row holds one value per name). */
	default String getValue(String name, int i) {
		return i == 0 ? get(name) : null;
	}

	default int count(String name) {
		return get(name) == null ? 0 : 1;
	}

	default void put(String name, String value) {
		set(name, value);
	}
}
