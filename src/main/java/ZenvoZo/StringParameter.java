/*
 * Fixed-width type whose value is read and written as text.
 */
package ZenvoZo;

class StringParameter extends FixedWidthType {
	public StringParameter() {
		initialize(13, 1);
	}

	public String getText() {
		return getValue();
	}

	public void setText(String value) {
		this.setValue(value);
	}
}
