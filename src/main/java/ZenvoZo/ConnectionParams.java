package ZenvoZo;

/**
 * A row of named values; names are matched without case.
 */
public interface ConnectionParams {
	/** The value under the name, as text, or null. */
	String get(String name);

	void set(String name, Object value);
}
