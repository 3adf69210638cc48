/*
 * Holds an int set at construction, either given directly or parsed from decimal text.
 */
package ZenvoZo;

public class IntHolder {
	
	public IntHolder(int value) {
		this.value = value;
	}
	
	public IntHolder(String value) throws NumberFormatException {
		this.value = parseValue(value);
	}
	
	public int getValue() {
		return value;
	}

	/**
	 * Null or non-integer text, e.g. "12a", throws NumberFormatException.
	 */
	public static int parseValue(String value) throws NumberFormatException {
		return Integer.parseInt(value);
	}

	int value;
}
